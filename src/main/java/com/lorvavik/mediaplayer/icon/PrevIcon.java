/*
 * Draws NextIcon's shape with direction -1, so the triangles point left and the bar stands at the
 * left.
 */
package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Previous: the next icon mirrored.
 */
public class PrevIcon extends NextIcon {

	public PrevIcon(String text) {
		super(text);
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha) {
		drawSkip(canvas, square(rect), alpha, -1);
	}
}
