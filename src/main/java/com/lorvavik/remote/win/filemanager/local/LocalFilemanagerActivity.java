/*
 * Opens the local file manager in a FragmentLocalFilemanager at the directory named by the
 * launching intent's URL-decoded data string. The path is read only when there is no saved state,
 * before super.onCreate runs.
 */
package com.lorvavik.remote.win.filemanager.local;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

import java.net.URLDecoder;

public class LocalFilemanagerActivity extends AbstractWINFragmentActivity {

	private String path = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState==null){
			Intent intent = getIntent();
			if(intent!=null){
				String dataString = intent.getDataString();
				this.path = decode(dataString);
			}
		}	
		super.onCreate(savedInstanceState);
		getActionBar().setIcon(R.drawable.home_tile_filemanager_small);
		getActionBar().setTitle(R.string.filemanager);
	}
	
	/**
	 * A null data string makes URLDecoder throw. The catch returns it unchanged, so path stays
	 * null and getFragment uses the no-path fragment. For example, "%2Fsdcard" becomes "/sdcard".
	 */
	public String decode(String data) {
		try {
			data = URLDecoder.decode(data, "UTF-8");
		} catch (Exception e) {
		}
		return data;
	}

	@Override
	public int getLayoutResource() {
		return 0;
	}

	@Override
	public Fragment getFragment() {
		return (path==null)?new FragmentLocalFilemanager():new FragmentLocalFilemanager(this.path);
	}

	@Override
	public int getMenuResource() {
		return 0;
	}
	
	
	

}
