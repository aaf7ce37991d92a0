/*
 * Shows the shared file listing for the device's own storage, starting at a path given by the
 * caller or at the external storage root when none is given. The listing base class gets its
 * backend from getFilemanager. The view gets insets so the list clears the ad container.
 */
package com.lorvavik.remote.win.filemanager.local;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvavik.file.FragmentListing;
import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.util.activity.TranslucentUtil;

public class FragmentLocalFilemanager extends FragmentListing {

	

	private AbstractFilemanager 		fm = null;
	private String						path = "";

	public FragmentLocalFilemanager(){
	}
	
	public FragmentLocalFilemanager(String _path) {
		this.fm = null;
		this.path = _path;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		TranslucentUtil.setInsets(getActivity(), R.id.adContainer, (ListView)view.findViewById(R.id.listView), false);
		return view;
	}

	@Override
	public AbstractFilemanager getFilemanager(Context context){
		// The backend is built once per fragment, so its current path survives later calls, which
		// only update its context.
		if (fm == null) {
			fm = new LocalFilemanager(context,path);
		}
		fm.setContext(context);
		return fm;
	}
	
}
