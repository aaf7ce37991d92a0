/*
 * Common base for the listing pages of one media type. It holds the adapter that a subclass fills
 * and answers touch and pager callbacks with no-ops, so that subclasses handle only item clicks
 * and their own views.
 */
package com.lorvavik.medialib.fragment;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.medialib.fragment.listing.AbstractMediaListAdapter;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.IIntercepter;

/**
 * Base of the listing pages (list, grid) of one media type.
 */
public abstract class AbstractMediaFragment<MEDIA extends AbstractMedia> extends Fragment
		implements IFragmentView, IIntercepter, AdapterView.OnItemClickListener {

	protected AbstractMediaListAdapter<MEDIA> adapter;

	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}

	@Override
	public void onPageScrollStateChanged() {
	}

	@Override
	public void onPageSelected() {
	}
}
