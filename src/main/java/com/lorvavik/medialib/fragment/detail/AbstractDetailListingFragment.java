/*
 * Shows the detail pages of a listing in a pager that opens at the position stored in the fragment
 * arguments, and the fragment receives the page changes itself. onCreateView reads that position
 * once, so setPosition has to be called before the view is built.
 */
package com.lorvavik.medialib.fragment.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.medialib.R;
import com.lorvavik.medialib.data.AbstractMedia;

/**
 * Pager over the details of the listed items, opened at the clicked position.
 */
public abstract class AbstractDetailListingFragment<MEDIA extends AbstractMedia> extends Fragment
		implements ViewPager.OnPageChangeListener {

	private static final String POS = "pos";
	protected ViewPager pager;

	public abstract AbstractDetailListingAdapter<MEDIA> getAdapter();

	public void setPosition(int pos) {
		// Existing arguments are updated in place, and a new bundle is attached only when there is
		// none, since setArguments is refused once the fragment is active.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		args.putInt(POS, pos);
		if (getArguments() == null) {
			setArguments(args);
		}
	}

	public int getPosition() {
		// Without arguments the pager opens at the first page.
		return getArguments() != null ? getArguments().getInt(POS) : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.medialib_detail, container, false);
		pager = (ViewPager) v.findViewById(R.id.pager);
		pager.setAdapter(getAdapter());
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(getPosition());
		return v;
	}
}
