/*
 * Draws the OK key of the menu pad: a stroked ring around the word "OK", both scaled from the
 * square fitted into rect.
 */
package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Menu OK: a ring with "OK".
 */
public class DVDClickIcon extends AbstractIcon {

	public DVDClickIcon(String text) {
		super(text);
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha) {
		RectF s = square(rect);
		Paint p = getPaint(alpha);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(s.width() / 20f);
		canvas.drawCircle(s.centerX(), s.centerY(), s.width() / 3f, p);
		Paint t = getPaint(alpha);
		t.setTextSize(s.width() / 5f);
		t.setTextAlign(Paint.Align.CENTER);
		// For a 70-px square the stroke is 3.5, the ring radius about 23 and the text size 14,
		// with the baseline 5 px below the centre so the text sits near the middle.
		canvas.drawText("OK", s.centerX(), s.centerY() + s.width() / 14f, t);
	}
}
