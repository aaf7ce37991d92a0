package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An icon with a caption, which may be drawn with or without it.
 */
public abstract class AbstractTextIcon extends AbstractIcon {

	public AbstractTextIcon(String text) {
		super(text);
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha) {
		drawIcon(canvas, context, rect, alpha, true);
	}

	public abstract void drawIcon(Canvas canvas, Context context, RectF rect, int alpha, boolean withText);

	/**
	 * Draws the caption along the bottom of rect and returns the space left above it.
	 */
	protected RectF drawText(Canvas canvas, RectF rect, int alpha) {
		if (getText() == null || getText().length() == 0)
			return rect;
		Paint p = getPaint(alpha);
		float size = rect.height() / 6f;
		p.setTextSize(size);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(getText(), rect.centerX(), rect.bottom - size / 4f, p);
		return new RectF(rect.left, rect.top, rect.right, rect.bottom - size * 1.5f);
	}
}
