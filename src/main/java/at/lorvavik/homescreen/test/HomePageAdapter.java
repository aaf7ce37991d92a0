package at.lorvavik.homescreen.test;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import at.lorvavik.widget.browser.InterceptPageAdapter;

import java.util.List;

/** The home screen's pages (a state pager adapter, the type IntercepterViewPager intercepts for). */
public class HomePageAdapter extends InterceptPageAdapter {

	public HomePageAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
