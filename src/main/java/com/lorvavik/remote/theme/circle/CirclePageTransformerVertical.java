package com.lorvavik.remote.theme.circle;

import android.content.Context;

/**
 * The same for a vertical row of extra buttons.
 */
public class CirclePageTransformerVertical extends CirclePageTransformer {

	public CirclePageTransformerVertical(Context context) {
		super(context);
	}
}
