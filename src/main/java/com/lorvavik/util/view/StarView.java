/*
 * Builds a closed ten-point path around the view's centre, alternating an outer and an inner
 * radius, and draws it either filled and stroked or stroked only, as setFilled chose.
 */
package com.lorvavik.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.color.BaseColor;

/**
 * A five-pointed star, filled or drawn as an outline.
 */
public class StarView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private boolean filled = false;

	public StarView(Context context) {
		super(context);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
		postInvalidate();
	}

	public boolean isFilled() {
		return filled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0)
			return;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float outer = size / 2f * 0.95f, inner = outer * 0.4f;
		path.reset();
		// Points lie 36 degrees apart (PI / 5) starting at -90 degrees, which with y pointing down
		// is straight up; even points take the outer radius, odd ones the inner. In a 100 x 100
		// view outer is 47.5, inner 19, stroke 6.25, and point 0 sits at (50, 2.5).
		for (int i = 0; i < 10; i++) {
			double a = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? outer : inner;
			float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.close();
		paint.setColor(BaseColor.getBackgroundColor(getContext(), 255));
		paint.setStrokeWidth(size / 16f);
		paint.setStyle(filled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}
}
