/*
 * Builds the swipeable pager of remote input pages and a one-time swipe tutorial. When AppUtil
 * reports device type 0 the pager gets four single-purpose pages (mouse, keyboard, navigation,
 * numpad); any other type gets two combined pages. The tutorial stays up until its OK button
 * stores a flag in the default shared preferences. The three view getters merge the views that
 * each page fragment implementing IFragmentView returns, so they depend on onCreateView having
 * filled the page array.
 */
package com.lorvavik.remote.winput.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.fragment.keyboard.FragmentKeyboard;
import com.lorvavik.remote.winput.fragment.mouse.FragmentMouse;
import com.lorvavik.remote.winput.fragment.mouse_keyboard.FragmentMouseKeyboard;
import com.lorvavik.remote.winput.fragment.navigation.FragmentNavigation;
import com.lorvavik.remote.winput.fragment.navigation_numpad.FragmentNavigationNumpad;
import com.lorvavik.remote.winput.fragment.numpad.FragmentNumpad;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.fragment.AbstractFramgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as one IFragmentView for the whole pager by concatenating the views its child pages report,
 * in page order.
 */
public class FragmentMain extends AbstractFramgent implements IFragmentView, View.OnClickListener {
	private ViewPager viewPager;
	/**
	 * onCreateView replaces it, and the view getters read the set this instance built last.
	 */
	private Fragment[] fragments = new Fragment[4];
	/**
	 * Holds the page to open on the next view creation; -1 means none. It is consumed only on
	 * device type 0 and then reset, so later recreations keep the pager's own page.
	 */
	private int switchSmartphoneTo = -1;
	private ViewGroup swipeTutorial;
	/**
	 * Preference key whose value turns true once the tutorial is dismissed; while it is absent the
	 * tutorial is shown.
	 */
	private final static String TUTORIAL = "winput_tutorial";

	@Override
	public void onPageSelected() {
	}

	public FragmentMain() {
	}

	/**
	 * In the four-page layout, true opens page 0 (FragmentMouse) and false opens page 1
	 * (FragmentKeyboard).
	 */
	public FragmentMain(boolean mouse) {
		if (mouse) {
			switchSmartphoneTo = 0;
		} else {
			switchSmartphoneTo = 1;
		}
	}

	@Override
	public void onDispatchEvent(MotionEvent ev) {
	}

	@Override
	public boolean intercept(MotionEvent ev) {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_winput_main, container, false);

		// device type 0: smartphone, one page per input type
		if (AppUtil.getDevice(getActivity()) == 0) {
			fragments = new Fragment[4];
			fragments[0] = new FragmentMouse();
			fragments[1] = new FragmentKeyboard();
			fragments[2] = new FragmentNavigation();
			fragments[3] = new FragmentNumpad();
		} else {
			// Every device type other than 0 gets these two combined pages instead of four.
			fragments = new Fragment[2];
			fragments[0] = new FragmentMouseKeyboard();
			fragments[1] = new FragmentNavigationNumpad();

		}
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// The adapter is built from the array assigned just above, so the array must be filled
		// before this call.
		viewPager.setAdapter(getAdapter());

		// On other device types the pending index is neither applied nor reset.
		if (AppUtil.getDevice(getActivity()) == 0 && switchSmartphoneTo >= 0) {
			viewPager.setCurrentItem(switchSmartphoneTo);
			switchSmartphoneTo = -1;
		}

		swipeTutorial = (ViewGroup) rootView.findViewById(R.id.swipe_tutorial);

		if (needTutorial(getActivity())) {
			// Clears the container first, so the inflated tutorial layout is its only content.
			swipeTutorial.removeAllViews();
			inflater.inflate(R.layout.swipe_tutorial, swipeTutorial);
			TextView t = (TextView) rootView.findViewById(R.id.tutorial_text);
			t.setText(Html.fromHtml(getString(R.string.swipe_tutorial_text)));
			Button button = (Button) rootView.findViewById(R.id.ok);
			BaseColor.setStateListDrawable(getActivity(), button);
			button.setOnClickListener(this);
		}

		return rootView;
	}

	private boolean needTutorial(final Context context) {
		// Defaults to false, so a fresh install shows the tutorial.
		return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TUTORIAL, false);
	}

	private WinputPagerAdapter getAdapter() {
		return new WinputPagerAdapter(getFragmentManager(), fragments);
	}

	@Override
	public View[] getMainViews(boolean ad) {
		List<View> list = new ArrayList<View>();
		// The tutorial container is listed only when ad is true, and ahead of every page view.
		if (ad)
			list.add(swipeTutorial);

		if (fragments != null) {
			// Pages that are not IFragmentView, or that return null, add nothing. Example: on a
			// phone with ad false, FragmentKeyboard contributes its root view, because its
			// getMainViews returns that view when ad is false.
			for (Fragment f : fragments) {
				if (f instanceof IFragmentView) {
					IFragmentView ifv = (IFragmentView) f;
					View[] views = ifv.getMainViews(ad);
					if (views != null) {
						for (View v : views) {
							list.add(v);
						}
					}
				}
			}

		}
		// Returns an empty array, never null, when nothing was collected.
		return list.toArray(new View[] {});
	}

	@Override
	public View[] getTopViews(boolean ad) {
		List<View> list = new ArrayList<View>();

		if (fragments != null) {
			for (Fragment f : fragments) {
				if (f instanceof IFragmentView) {
					IFragmentView ifv = (IFragmentView) f;
					View[] views = ifv.getTopViews(ad);
					if (views != null) {
						for (View v : views) {
							list.add(v);
						}
					}
				}
			}

		}
		return list.toArray(new View[] {});
	}

	@Override
	public View[] getBottomViews(boolean ad) {
		List<View> list = new ArrayList<View>();

		if (fragments != null) {
			for (Fragment f : fragments) {
				if (f instanceof IFragmentView) {
					IFragmentView ifv = (IFragmentView) f;
					View[] views = ifv.getBottomViews(ad);
					if (views != null) {
						for (View v : views) {
							list.add(v);
						}
					}
				}
			}

		}
		return list.toArray(new View[] {});
	}

	@Override
	public void onClick(View v) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(v.getContext());
		// commit writes synchronously, so the next onCreateView already sees the flag and skips
		// the tutorial. removeAllViews hides it right away.
		prefs.edit().putBoolean(TUTORIAL, true).commit();
		if (swipeTutorial != null) {
			swipeTutorial.removeAllViews();
		}
	}
}
