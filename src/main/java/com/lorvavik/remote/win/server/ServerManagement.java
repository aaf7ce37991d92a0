/*
 * Server management screen whose list fragment is a FragmentWINServerList, built with
 * Fragment.instantiate by class name through its no-argument constructor.
 */
package com.lorvavik.remote.win.server;

import android.support.v4.app.Fragment;

import com.lorvavik.server.FragmentWRServerList;
import com.lorvavik.server.FragmentWRServerManagment;

public class ServerManagement extends FragmentWRServerManagment {

	@Override
	protected FragmentWRServerList getListFragment() {
		FragmentWINServerList list = (FragmentWINServerList) Fragment.instantiate(getActivity(), FragmentWINServerList.class.getName());
		return list;
	}
}
