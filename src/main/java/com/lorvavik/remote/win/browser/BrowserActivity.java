/*
 * Hosts a ClassicBrowserFragment, picking the browser remote from the "browser" extra of the
 * launching intent.
 */
package com.lorvavik.remote.win.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvavik.remote.win.browser.classic.ClassicBrowserFragment;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class BrowserActivity extends AbstractWINFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getLayoutResource() {
		return 0;
	}

	/**
	 * With no intent, no extras or no "browser" extra, the fragment is created for "default",
	 * which ClassicBrowserFragment maps to DefaultBrowser.
	 */
	@Override
	public Fragment getFragment() {
		Intent intent = getIntent();
		if (intent != null){
			Bundle bundle = intent.getExtras();
			if (bundle != null){
				String string = bundle.getString("browser", "default");
				if (string != null){
					return ClassicBrowserFragment.getInstance(string);
				}
			}
		}
		
		return ClassicBrowserFragment.getInstance("default");
	}

}
