package com.lorvavik.remote.win.mediaplayer.circle.tutorial;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The step descriptions of the player tutorial, one page each. The pages are kept, so a step's
 * page can be marked as done.
 */
public class FragmentPlayerRemoteTutorialAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public FragmentPlayerRemoteTutorialAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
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
}
