/*
 * Draws a drawable resource, optionally beside the label that drawText paints, and sends its
 * player command when tapped if one was given. drawIcon loads the drawable again on each draw and
 * fits it into a square.
 */
package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lorvavik.mediaplayer.MPCommand;

/**
 * An icon drawn from a drawable resource, with an optional player command.
 */
public class BitmapIcon extends AbstractTextIcon {

	private final int resId;
	/**
	 * May be null, as the two-argument constructor passes; sendCommand then sends nothing.
	 */
	private final MPCommand command;

	public BitmapIcon(String text, int resId) {
		this(text, resId, null);
	}

	public BitmapIcon(String text, int resId, MPCommand command) {
		super(text);
		this.resId = resId;
		this.command = command;
	}

	public int getResId() {
		return resId;
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha, boolean withText) {
		// With text, the image goes into the rectangle that drawText returns; without text, it
		// fills rect.
		RectF r = withText ? drawText(canvas, rect, alpha) : rect;
		Drawable d = context.getResources().getDrawable(resId, null);
		RectF s = square(r);
		// The casts truncate the float edges, so 10.7 becomes 10.
		d.setBounds(new Rect((int) s.left, (int) s.top, (int) s.right, (int) s.bottom));
		d.setAlpha(alpha);
		d.draw(canvas);
	}

	@Override
	public void sendCommand(Context context) {
		if (command != null)
			MPCommand.sendCommand(context, command);
	}
}
