/*
 * Serves pages straight from a fixed fragment array. The page count is the array length, and
 * getItem returns the stored instance for a position.
 */
package com.lorvavik.remote.winput.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of FragmentMain, one fragment each, in the order given.
 */
public class WinputPagerAdapter extends FragmentStatePagerAdapter {

	private Fragment[] fragments;

	public WinputPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments[pos];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
