/*
 * Draws a bar whose filled part grows from the left with a progress value clamped to 0..MAX;
 * setProgress may be called off the main thread since it redraws through postInvalidate.
 */
package com.lorvavik.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.color.BaseColor;

/**
 * A two-stage progress bar: progress 0 to 1 fills the first stage (e.g. download), 1 to 2 the
 * second (e.g. installation).
 */
public class ProgressView extends View {

	private static final float MAX = 2f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress = 0;

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgress(float progress) {
		// Clamping keeps the fill inside the view: -0.5 becomes 0 and 3 becomes 2.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(BaseColor.getBackgroundColor(getContext(), 64));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(BaseColor.getBackgroundColor(getContext(), 255));
		// Filled width is width times progress over MAX, drawn over the full-width track; a 300 px
		// wide view at progress 1.5 fills 300 * 1.5 / 2 = 225 px.
		canvas.drawRect(0, 0, getWidth() * progress / MAX, getHeight(), paint);
	}
}
