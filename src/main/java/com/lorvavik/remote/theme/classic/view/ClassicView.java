/*
 * Draws a single icon inside the view's padded area and nothing else. setIcon stores the icon and
 * schedules a redraw; with no icon the view stays blank.
 */
package com.lorvavik.remote.theme.classic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.mediaplayer.icon.AbstractTextIcon;

/**
 * The icon of a classic-theme extra button, without its caption (the layout shows that).
 */
public class ClassicView extends View {

	private AbstractIcon icon;

	public ClassicView(Context context) {
		super(context);
	}

	public ClassicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIcon(AbstractIcon icon) {
		this.icon = icon;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (icon == null)
			return;
		RectF r = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// Text icons go through their own overload with an extra false flag; all icons are drawn
		// at full opacity 255.
		if (icon instanceof AbstractTextIcon)
			((AbstractTextIcon) icon).drawIcon(canvas, getContext(), r, 255, false);
		else
			icon.drawIcon(canvas, getContext(), r, 255);
	}
}
