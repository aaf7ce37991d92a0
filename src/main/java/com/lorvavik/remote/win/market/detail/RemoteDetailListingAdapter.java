/*
 * Pager adapter that creates one detail fragment per position and reads the shared RemoteData
 * instance as its data.
 */
package com.lorvavik.remote.win.market.detail;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.lorvavik.medialib.data.AbstractMediaData;
import com.lorvavik.medialib.fragment.detail.AbstractDetailListingAdapter;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.data.RemoteData;

public class RemoteDetailListingAdapter extends AbstractDetailListingAdapter<Remote> {

	public RemoteDetailListingAdapter(FragmentManager fm, Context context) {
		super(fm, context);
	}

	/**
	 * Builds a new fragment on each call, and the fragment resolves its Remote from the saved
	 * position.
	 */
	@Override
	public RemoteDetailExpandableListFragment getItem(int pos) {
		return RemoteDetailExpandableListFragment.newInstance(pos);
	}

	public AbstractMediaData<Remote> getMediaData() {
		return RemoteData.getInstance();
	}

}
