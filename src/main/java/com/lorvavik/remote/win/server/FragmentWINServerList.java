/*
 * Server list fragment that installs WINServerMultiChoiceSelector as the list's multi-choice
 * handler, passing the header view count along.
 */
package com.lorvavik.remote.win.server;

import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;

import com.lorvavik.server.FragmentWRServerList;

public class FragmentWINServerList extends FragmentWRServerList {

	@Override
	protected AbsListView.MultiChoiceModeListener getMultiChoiceSelector(FragmentActivity activity) {
		// The header count lets the selector shift list positions down to adapter indexes.
		return new WINServerMultiChoiceSelector(getActivity(), adapter, lv.getHeaderViewsCount());
	}
}
