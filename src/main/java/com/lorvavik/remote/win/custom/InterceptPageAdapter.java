package com.lorvavik.remote.win.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a custom remote. A FragmentStatePagerAdapter, because IntercepterViewPager only asks
 * the fragments of that adapter type whether they claim a touch; getItem hands back the listed
 * instance, so the fragment asked is the one on screen.
 */
public class InterceptPageAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public InterceptPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments.get(pos);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// A reloaded remote brings new fragments, so no old page is kept.
		return POSITION_NONE;
	}
}
