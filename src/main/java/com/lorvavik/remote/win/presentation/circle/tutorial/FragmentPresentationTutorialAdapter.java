package com.lorvavik.remote.win.presentation.circle.tutorial;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The step descriptions of the presentation tutorial, one page each. The pages are kept, so the tutorial
 * can mark a finished step's page as done.
 */
public class FragmentPresentationTutorialAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private Context context;

	public FragmentPresentationTutorialAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.context = context;
	}

	@Override
	public Fragment getItem(int pos) {
		return fragments.get(pos);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
