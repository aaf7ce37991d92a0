package com.lorvavik.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of five stars showing a rating between 0 and 1.
 */
public class RatingViewGroup extends LinearLayout {

	private static final int STARS = 5;
	private final StarView[] stars = new StarView[STARS];

	public RatingViewGroup(Context context) {
		super(context);
		init(context);
	}

	public RatingViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STARS; i++) {
			stars[i] = new StarView(context);
			addView(stars[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	/** rating from 0 (no star) to 1 (all stars filled). */
	public void setRating(float rating) {
		int filled = Math.round(Math.max(0, Math.min(1, rating)) * STARS);
		for (int i = 0; i < STARS; i++)
			stars[i].setFilled(i < filled);
	}
}
