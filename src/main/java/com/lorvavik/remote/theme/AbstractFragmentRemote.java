package com.lorvavik.remote.theme;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.util.fragment.AbstractFramgent;
import com.lorvavik.win.base.view.SliderView;

/**
 * A remote page. It tells the pager around it which touches it handles itself: those that fall on
 * one of its sliders or inner pagers.
 */
public abstract class AbstractFragmentRemote extends AbstractFramgent {

	/**
	 * The pager this remote lies in.
	 */
	public abstract void setViewPager(ViewPager vp);

	/**
	 * True when the touch falls on the shown view v.
	 */
	protected boolean intercept(MotionEvent ev, View v) {
		if (v == null || !v.isShown())
			return false;
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		return r.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

	/**
	 * True when the touch falls on the slider, by its position on the screen.
	 */
	protected boolean interceptAbsolute(MotionEvent ev, SliderView v) {
		if (v == null || !v.isShown())
			return false;
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		float x = ev.getRawX(), y = ev.getRawY();
		return x >= loc[0] && x < loc[0] + v.getWidth() && y >= loc[1] && y < loc[1] + v.getHeight();
	}
}
