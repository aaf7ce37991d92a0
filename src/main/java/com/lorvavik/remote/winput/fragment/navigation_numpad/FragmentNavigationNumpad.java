/*
 * Hosts the navigation pad and the numpad side by side in one layout, each in its own slot. On
 * each view creation it asks the child fragment manager for fragments already in those slots and
 * creates tablet variants only for empty slots, so recreated children are reused rather than
 * doubled. Its root is reported as a main view only on phones, while the embedded tablet variants
 * report none. isLandscape and isPortrait read the current configuration orientation.
 */
package com.lorvavik.remote.winput.fragment.navigation_numpad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.AbstractFramgent;

public class FragmentNavigationNumpad extends AbstractFramgent implements IFragmentView {

	/**
	 * Indexes into fragments.
	 */
	private static final int NAVIGATION = 0;
	private static final int NUMPAD = 1;

	private View root;
	private static ViewPager vp;

	/**
	 * Indexed by NAVIGATION and NUMPAD; refreshed from the child fragment manager on each
	 * onCreateView call, creating instances only when none are present.
	 */
	private Fragment[] fragments = new Fragment[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_winput_navigation_numpad, container, false);
		FragmentManager fm = getChildFragmentManager();
		// findFragmentById returns fragments the child manager has already restored into these
		// containers, or null.
		fragments[NAVIGATION] = fm.findFragmentById(R.id.content_navigation);
		fragments[NUMPAD] = fm.findFragmentById(R.id.content_numpad);
		// Separate transactions, one per newly created fragment; each is added to the back stack.
		if (fragments[NAVIGATION] == null) {
			// Fragment.instantiate returns a plain Fragment, which is cast to the tablet
			// navigation class.
			fragments[NAVIGATION] = (FragmentTabletNavigation) FragmentTabletNavigation.instantiate(getActivity(), FragmentTabletNavigation.class.getName());
			// This detaches, replaces into the slot and reattaches in a single transaction
			// recorded on the back stack without a name. commit only schedules it, so the child is
			// not yet in place when onCreateView returns.
			fm.beginTransaction().detach(fragments[NAVIGATION]).replace(R.id.content_navigation, fragments[NAVIGATION]).attach(fragments[NAVIGATION]).addToBackStack(null).commit();
		}
		if (fragments[NUMPAD] == null) {
			// Same pattern for the numpad slot, in a transaction of its own.
			fragments[NUMPAD] = (FragmentTabletNumpad) FragmentTabletNumpad.instantiate(getActivity(), FragmentTabletNumpad.class.getName());
			fm.beginTransaction().detach(fragments[NUMPAD]).replace(R.id.content_numpad, fragments[NUMPAD]).attach(fragments[NUMPAD]).addToBackStack(null).commit();
		}
		return root;
	}

	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}

	@Override
	public void onDispatchEvent(MotionEvent ev) {

	}

	@Override
	public View[] getMainViews(boolean isPhone) {
		// The reverse of the children's parent classes: the root is exposed only when isPhone is
		// true.
		return isPhone ? new View[] { root } : null;
	}

	@Override
	public View[] getTopViews(boolean isPhone) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean isPhone) {
		return null;
	}

	@Override
	public void onPageSelected() {

	}

	public boolean isLandscape(Context context) {
		// Any orientation other than landscape, including undefined, counts as not landscape, so
		// isPortrait returns true for it.
		return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	public boolean isPortrait(Context context) {
		return !isLandscape(context);
	}

}
