/*
 * Draws a skip symbol of two adjacent triangles and a bar inside a square. drawSkip takes a
 * direction, so PrevIcon reuses it mirrored.
 */
package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Next: two triangles pointing right and a bar.
 */
public class NextIcon extends AbstractIcon {

	public NextIcon(String text) {
		super(text);
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha) {
		drawSkip(canvas, square(rect), alpha, 1);
	}

	/**
	 * dir 1 points right, -1 left.
	 */
	void drawSkip(Canvas canvas, RectF s, int alpha, int dir) {
		float u = s.width() / 8f;
		float cx = s.centerX();
		Path p = new Path();
		for (int i = 0; i < 2; i++) {
			// With dir 1 the first triangle runs from cx-3u to its tip at cx, and the second from
			// cx to cx+3u, where the bar starts; dir -1 mirrors every x about cx.
			float start = cx - dir * (3 - 3 * i) * u;
			p.moveTo(start, s.top + 2 * u);
			p.lineTo(start + dir * 3 * u, s.centerY());
			p.lineTo(start, s.bottom - 2 * u);
			p.close();
		}
		canvas.drawPath(p, getPaint(alpha));
		float bar = cx + dir * 3 * u;
		// min and max put the bar's edges in order, since dir -1 places bar + dir*0.8u to the left
		// of bar.
		canvas.drawRect(Math.min(bar, bar + dir * 0.8f * u), s.top + 2 * u, Math.max(bar, bar + dir * 0.8f * u), s.bottom - 2 * u,
				getPaint(alpha));
	}
}
