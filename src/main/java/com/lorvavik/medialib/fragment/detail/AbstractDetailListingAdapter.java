/*
 * Pages over the filtered items of one media data, one page for each item, so the page count
 * follows the current filter and sort. Subclasses supply the data and build each page in getItem.
 */
package com.lorvavik.medialib.fragment.detail;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.medialib.data.AbstractMediaData;

/**
 * One detail page for each item the listing shows (the filtered items).
 */
public abstract class AbstractDetailListingAdapter<MEDIA extends AbstractMedia> extends FragmentStatePagerAdapter {

	protected Context context;

	public AbstractDetailListingAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	public abstract AbstractMediaData<MEDIA> getMediaData();

	@Override
	public abstract Fragment getItem(int pos);

	@Override
	public int getCount() {
		// The count is read fresh on every call; the pager takes up a new count only once
		// notifyDataSetChanged is called on this adapter.
		return getMediaData().getFilterCount();
	}
}
