/*
 * Draws a filled triangle pointing one of four ways, chosen by the stored byte, inside the square
 * fitted into rect.
 */
package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Menu navigation arrow. Direction 0 is up, 1 down, 2 right, 3 left.
 */
public class DVDDirectionIcon extends AbstractIcon {

	private final byte direction;

	public DVDDirectionIcon(String text, byte direction) {
		super(text);
		this.direction = direction;
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha) {
		RectF s = square(rect);
		// The tip lies u from the centre and the base u/2 on the other side, 2u wide; an 80-px
		// square gives u = 20 and a triangle 30 tall and 40 wide.
		float u = s.width() / 4f;
		float cx = s.centerX(), cy = s.centerY();
		Path p = new Path();
		switch (direction) {
		case 0:
			p.moveTo(cx, cy - u);
			p.lineTo(cx + u, cy + u / 2);
			p.lineTo(cx - u, cy + u / 2);
			break;
		case 1:
			p.moveTo(cx, cy + u);
			p.lineTo(cx + u, cy - u / 2);
			p.lineTo(cx - u, cy - u / 2);
			break;
		case 2:
			p.moveTo(cx + u, cy);
			p.lineTo(cx - u / 2, cy - u);
			p.lineTo(cx - u / 2, cy + u);
			break;
		// Covers 3 and every other value, so an unknown direction points left.
		default:
			p.moveTo(cx - u, cy);
			p.lineTo(cx + u / 2, cy - u);
			p.lineTo(cx + u / 2, cy + u);
			break;
		}
		p.close();
		canvas.drawPath(p, getPaint(alpha));
	}
}
