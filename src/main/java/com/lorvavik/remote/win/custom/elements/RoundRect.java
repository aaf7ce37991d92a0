/*
 * Paints a rectangle that fills the current size of a given view, with an outlined border on top.
 * The constructor builds an anti-aliased fill paint from a colour string that starts with '#', and
 * uses black for any other string. The border paint is a stroke copy of the fill paint with its
 * own width and colour. draw paints the fill first and the border second, so the border stays
 * visible.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class RoundRect extends Drawable {

	Paint fillpaint;
	Paint strokepaint;
	private int w;
	private int h;
	private int strokeWidth = 3;
	private String background = "";
	View v;

	public RoundRect(Context context, View v, int strokeWidth, String fillColor,
			int strokeColor, int w, int h) {
		this.v = v;
		this.w = w;
		this.h = h;
		this.background = fillColor;
		this.strokeWidth = strokeWidth;
		fillpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (fillColor.startsWith("#"))
			fillpaint.setColor(Color.parseColor(fillColor));
		else
			fillpaint.setColor(Color.BLACK);
		// Copying the fill paint keeps its anti-alias flag; the style, width and colour are then
		// overridden so this paint draws only an outline.
		strokepaint = new Paint(fillpaint);
		strokepaint.setStyle(Paint.Style.STROKE);
		strokepaint.setStrokeWidth(strokeWidth);
		strokepaint.setColor(strokeColor);

	}

	@Override
	public void draw(Canvas canvas) {
		// The size is read from the view on every draw, so the rectangle follows the view's
		// laid-out size.
		int height = v.getHeight();
		int width = v.getWidth();

		canvas.drawRect(new Rect(0, 0, width, height), fillpaint);
		canvas.drawRect(new Rect(0, 0, width, height), strokepaint);

	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
