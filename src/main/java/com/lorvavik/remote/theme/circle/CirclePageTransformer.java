package com.lorvavik.remote.theme.circle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import at.lorvavik.remote.R;

import com.lorvavik.remote.view.CircleView;

/**
 * For the row of extra buttons: each button's circle shrinks and fades with its distance from the
 * middle of the row.
 */
public class CirclePageTransformer implements ViewPager.PageTransformer {

	/**
	 * Page width of the extra buttons as a share of the pager (four in a row).
	 */
	protected static final float PAGE = 0.25f;

	public CirclePageTransformer(Context context) {
	}

	@Override
	public void transformPage(View page, float position) {
		CircleView cv = (CircleView) page.findViewById(R.id.circle_view);
		if (cv != null)
			cv.setOffset((position - (0.5f - PAGE / 2f)) / PAGE);
	}
}
