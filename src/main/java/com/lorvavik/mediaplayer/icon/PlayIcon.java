/*
 * Draws a play triangle and two pause bars in the square fitted into rect, measured in eighths of
 * its width.
 */
package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Play/pause: a triangle beside two bars.
 */
public class PlayIcon extends AbstractIcon {

	public PlayIcon(String text) {
		super(text);
	}

	@Override
	public void drawIcon(Canvas canvas, Context context, RectF rect, int alpha) {
		RectF s = square(rect);
		float u = s.width() / 8f;
		Path p = new Path();
		p.moveTo(s.left + u, s.top + 2 * u);
		p.lineTo(s.left + 4 * u, s.centerY());
		p.lineTo(s.left + u, s.bottom - 2 * u);
		p.close();
		canvas.drawPath(p, getPaint(alpha));
		// On an 80-px square u is 10: the triangle spans x 10 to 40 and the bars 50–58 and 65–73,
		// all between y 20 and 60.
		canvas.drawRect(s.left + 5 * u, s.top + 2 * u, s.left + 5.8f * u, s.bottom - 2 * u, getPaint(alpha));
		canvas.drawRect(s.left + 6.5f * u, s.top + 2 * u, s.left + 7.3f * u, s.bottom - 2 * u, getPaint(alpha));
	}
}
