/*
 * Draws a filled square inset by a quarter of the fitted square's width on every side, so an 80-px
 * square gives one 40 px wide.
 */
package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Stop: a square.
 */
public class StopIcon extends AbstractIcon {

	public StopIcon(String text) {
		super(text);
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha) {
		RectF s = square(rect);
		float i = s.width() / 4f;
		canvas.drawRect(s.left + i, s.top + i, s.right - i, s.bottom - i, getPaint(alpha));
	}
}
