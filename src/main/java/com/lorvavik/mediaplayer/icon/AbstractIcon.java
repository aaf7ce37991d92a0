package com.lorvavik.mediaplayer.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An icon a remote draws into a given rectangle; tapping it sends its command.
 */
public abstract class AbstractIcon {

	private final String text;

	public AbstractIcon(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Draws the icon into rect with the given alpha (0 to 255).
	 */
	public abstract void drawIcon(Canvas canvas, Context context, RectF rect, int alpha);

	/**
	 * Sends the icon's command; plain icons have none.
	 */
	public void sendCommand(Context context) {
	}

	protected Paint getPaint(int alpha) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		p.setAlpha(alpha);
		return p;
	}

	/**
	 * The largest square centred in rect.
	 */
	protected RectF square(RectF rect) {
		float s = Math.min(rect.width(), rect.height()) / 2f;
		return new RectF(rect.centerX() - s, rect.centerY() - s, rect.centerX() + s, rect.centerY() + s);
	}
}
