package com.lorvavik.remote.theme;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Between remote and playlist: the page leaving fades and sinks back a little.
 */
public class PlaylistPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.9f;

	public PlaylistPageTransformer(Context context) {
	}

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			page.setAlpha(0f);
		} else {
			float f = 1 - Math.abs(position);
			page.setAlpha(f);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * f;
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
