/*
 * Pager adapter over a fixed list of fragments: position indexes the list directly, and a page's
 * title is the string resource its ITitle returns, or null for pages that are not ITitle.
 */
package com.lorvavik.remote.theme;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a remote (the remote and its playlist); titles come from pages that are ITitle.
 */
public class FragmentMainAdapter extends FragmentPagerAdapter {

	private final Context context;
	/**
	 * The caller's list is kept by reference, so changes to it change what the pager sees.
	 */
	private final List<Fragment> fragments;

	public FragmentMainAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm);
		this.context = context;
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

	@Override
	public CharSequence getPageTitle(int position) {
		Fragment f = fragments.get(position);
		return f instanceof ITitle ? context.getString(((ITitle) f).getTitle()) : null;
	}
}
