/*
 * Draws nothing until setSuccess(true). After that it draws a filled circle in the base colour
 * with a white tick, both sized to the largest square centred in the view.
 */
package com.lorvavik.remote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.color.BaseColor;

/**
 * A tick shown on a tutorial page when its step was done.
 */
public class SuccessView extends View {

	private boolean success = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SuccessView(Context context) {
		super(context);
	}

	public SuccessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuccessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSuccess(boolean success) {
		this.success = success;
		// postInvalidate may be called from any thread, so the flag can be set from outside the UI
		// thread.
		postInvalidate();
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!success)
			return;
		float s = Math.min(getWidth(), getHeight());
		// x and y centre that square; a 300 by 200 view gives s = 200, x = 50 and y = 0.
		float x = (getWidth() - s) / 2f, y = (getHeight() - s) / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BaseColor.getBaseColor(getContext()));
		canvas.drawCircle(x + s / 2, y + s / 2, s / 2, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is a tenth of the side. The tick runs from the left middle down to (0.45,
		// 0.7) and up to (0.75, 0.3), as fractions of the square.
		paint.setStrokeWidth(s / 10);
		Path p = new Path();
		p.moveTo(x + s * 0.25f, y + s * 0.5f);
		p.lineTo(x + s * 0.45f, y + s * 0.7f);
		p.lineTo(x + s * 0.75f, y + s * 0.3f);
		canvas.drawPath(p, paint);
	}
}
