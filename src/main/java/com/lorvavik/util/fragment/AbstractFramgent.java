package com.lorvavik.util.fragment;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

/**
 * A support fragment that is a page of an IntercepterViewPager; by default it claims no events.
 */
public abstract class AbstractFramgent extends Fragment implements IIntercepter {

	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}

	@Override
	public void onDispatchEvent(MotionEvent event) {
	}

	@Override
	public void onPageScrollStateChanged() {
	}

	@Override
	public void onPageSelected() {
	}
}
