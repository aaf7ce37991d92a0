package com.lorvavik.util.fragment;

import android.view.MotionEvent;

/**
 * A page of an IntercepterViewPager: it may claim touch events and hears of page changes.
 */
public interface IIntercepter {

	/** true keeps the pager from taking the event. */
	boolean intercept(MotionEvent event);

	void onDispatchEvent(MotionEvent event);

	void onPageScrollStateChanged();

	void onPageSelected();
}
