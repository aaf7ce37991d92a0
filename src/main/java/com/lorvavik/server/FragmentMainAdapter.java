package com.lorvavik.server;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments, in the order given.
 */
public class FragmentMainAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public FragmentMainAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
