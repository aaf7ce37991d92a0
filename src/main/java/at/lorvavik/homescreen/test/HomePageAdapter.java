package at.lorvavik.homescreen.test;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** The home screen's pages (a state pager adapter, the type IntercepterViewPager intercepts for). */
public class HomePageAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments;

	public HomePageAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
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
