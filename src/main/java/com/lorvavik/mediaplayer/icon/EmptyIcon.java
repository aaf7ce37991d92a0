/*
 * An icon that has a label but draws nothing; drawIcon leaves the canvas untouched.
 */
package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws nothing.
 */
public class EmptyIcon extends AbstractIcon {

	public EmptyIcon(String text) {
		super(text);
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha) {
	}
}
