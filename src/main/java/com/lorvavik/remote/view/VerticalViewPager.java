/*
 * Makes a ViewPager page vertically with two parts that work together. A wrapping transformer
 * cancels each page's horizontal slide and shifts it by the pager's height instead. swapXY maps
 * each touch so that vertical drags look horizontal to the superclass. The constructors install
 * the wrapper with no inner transformer, so pages stack vertically even if no transformer is ever
 * set.
 */
package com.lorvavik.remote.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: touches are mirrored along the diagonal, and each page is
 * moved from the horizontal to the vertical axis before a given transformer runs.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		super(context);
		setPageTransformer(false, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, null);
	}

	@Override
	public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
		super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// The pager places a page position·width to the side; -position·width cancels
				// that, and position·height moves it above or below.
				page.setTranslationX(getWidth() * -position);
				page.setTranslationY(getHeight() * position);
				if (transformer != null)
					transformer.transformPage(page, position);
			}
		});
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// The coordinates are scaled as they swap, so they stay inside the view when it is not
		// square. In a 400 by 800 view a touch at (100, 600) becomes (300, 200).
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Applying swapXY a second time restores the original point, (300, 200) back to (100,
		// 600). Children therefore see true coordinates when the pager does not intercept.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
