/*
 * Process-wide holder of the market remote list, which is loaded through RemoteTask and narrowed
 * by a lazily created RemoteDataFilter.
 */
package com.lorvavik.remote.win.market.data;

import android.content.Context;

import com.lorvavik.medialib.data.AbstractMediaData;
import com.lorvavik.medialib.data.AbstractMediaDataFilter;
import com.lorvavik.medialib.data.AbstractMediaTask;

public class RemoteData extends AbstractMediaData<Remote> {
	private static RemoteData data;
	private RemoteDataFilter filter;
	
	/**
	 * Created on the first call; every later call returns the same instance.
	 */
	public static RemoteData getInstance() {
		if (data == null)
			data = new RemoteData();
		return data;
	}
	
	@Override
	protected AbstractMediaTask<Remote> getTask(Context context,AbstractMediaData<Remote> data, boolean force) {
		return new RemoteTask(context, data, force);
	}
	@Override
	public AbstractMediaDataFilter<Remote> getMediaFilter() {
		if(filter == null) {
			filter = new RemoteDataFilter();
		}
		return filter;
	}
	
	public void setFavorites(boolean val) {
		getMediaFilter().setFavorites(val);
		// Reruns the filter so the visible list reflects the new favorites flag right away.
		filter();
	}
}
