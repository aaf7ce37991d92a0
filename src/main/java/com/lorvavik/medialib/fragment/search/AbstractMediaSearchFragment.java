package com.lorvavik.medialib.fragment.search;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.medialib.data.AbstractMediaDataFilter;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.IIntercepter;

/**
 * The search page of a listing (search text, sort, other filters). It hears when the filter is
 * cleared so it can reset its fields.
 */
public abstract class AbstractMediaSearchFragment<MEDIA extends AbstractMedia> extends Fragment
		implements IFragmentView, IIntercepter, AbstractMediaDataFilter.OnFilterClearedListener {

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
