package at.lorvavik.widget.browser;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** The pages of a remote screen; MouseViewPager asks the current page whether it takes a touch. */
public class InterceptPageAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments;

	public InterceptPageAdapter(FragmentManager fm, List<Fragment> fragments) {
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
