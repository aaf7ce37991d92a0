/*
 * A ViewPager that, when its adapter is a FragmentStatePagerAdapter, lets the current page's
 * fragment stop the pager from taking touch events, and passes scroll-state and page-selection
 * events to fragments that implement IIntercepter. Fragments are reached through instantiateItem,
 * which returns the existing fragment for a position or creates one.
 */
package com.lorvavik.util.fragment;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IntercepterViewPager extends ViewPager {
	String TAG = "IVP";

	public IntercepterViewPager(Context context) {
		super(context);
		// The pager keeps a single such listener, so a later setOnPageChangeListener call
		// elsewhere replaces this one and stops the notifications.
		setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public IntercepterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private boolean touch = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final boolean FALSE = false;
		PagerAdapter adapter = getAdapter();
		if (adapter instanceof FragmentStatePagerAdapter) {
			FragmentStatePagerAdapter statePagerAdapter = (FragmentStatePagerAdapter) adapter;

			// the current page may claim the touch event for itself
			Object fragment = statePagerAdapter.instantiateItem(this, getCurrentItem());
			if (fragment != null && fragment instanceof IIntercepter) {
				IIntercepter intercepter = (IIntercepter) fragment;
				// Returning false leaves the gesture with the child views, so the page keeps it
				// instead of the pager starting a swipe.
				if (intercepter.intercept(event)) {
					return FALSE;
				}
			}
		}
		try {
			// Any exception from the base handling is swallowed and reported as not intercepted.
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			return FALSE;
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			PagerAdapter adapter = getAdapter();
			if (adapter instanceof FragmentStatePagerAdapter) {
				FragmentStatePagerAdapter statePagerAdapter = (FragmentStatePagerAdapter) adapter;
				// The attached pages around the current item are notified.
				int last = Math.min(statePagerAdapter.getCount() - 1, getCurrentItem() + getOffscreenPageLimit());
				// The window spans offscreen-limit pages on each side, clamped to valid positions:
				// with 5 pages, current 4 and limit 1 it covers 3 and 4; with no pages last is -1
				// and the loop does nothing.
				for (int i = Math.max(0, getCurrentItem() - getOffscreenPageLimit()); i <= last; i++) {
					Object fragment = statePagerAdapter.instantiateItem(IntercepterViewPager.this, i);
					if (fragment != null && fragment instanceof IIntercepter) {
						IIntercepter intercepter = (IIntercepter) fragment;
						intercepter.onPageScrollStateChanged();
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			PagerAdapter adapter = getAdapter();
			if (adapter instanceof FragmentStatePagerAdapter) {
				FragmentStatePagerAdapter statePagerAdapter = (FragmentStatePagerAdapter) adapter;

				// Only the newly selected page is told; the page being left gets no call.
				Object fragment = statePagerAdapter.instantiateItem(IntercepterViewPager.this, position);
				if (fragment != null && fragment instanceof IIntercepter) {
					IIntercepter intercepter = (IIntercepter) fragment;
					intercepter.onPageSelected();
				}
			}
		}
	}
}
