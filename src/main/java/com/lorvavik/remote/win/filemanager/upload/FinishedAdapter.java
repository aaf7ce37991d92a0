/*
 * Adapter for the finished-uploads list; only the way its rows are reloaded differs from the
 * pending-list adapter.
 */
package com.lorvavik.remote.win.filemanager.upload;

import android.content.Context;

public class FinishedAdapter extends PendingAdapter {

	public FinishedAdapter(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		list.clear();
		list.addAll(dbAdapter.getUploaded(context));
		notifyDataSetChanged();
	}
}
