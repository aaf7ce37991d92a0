package com.lorvavik.util.fragment;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * A support fragment that is a page of an IntercepterViewPager; by default it claims no events.
 */
public abstract class AbstractFramgent extends Fragment implements IIntercepter {

	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}

	/**
	 * True when the event lies inside the view's bounds in its parent (as in the older
	 * AbstractSherlockFragment): a page claims the touches on such a view, e.g. its touch pad.
	 */
	protected boolean intercept(MotionEvent event, View view) {
		if (view == null)
			return false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		return y > view.getTop() && y < view.getBottom() && x > view.getLeft() && x < view.getRight();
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
