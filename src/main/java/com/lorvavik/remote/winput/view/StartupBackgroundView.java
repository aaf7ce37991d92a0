/*
 * Fills the whole view with a vertical gradient, built again on every draw so it always spans the
 * current height.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import lorvavik.remote.winput.lite.R;

/**
 * This class paints a black gradient mask that becomes transparent towards
 * the bottom.
 */
public class StartupBackgroundView extends View {

	private Paint paint;

	public StartupBackgroundView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StartupBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StartupBackgroundView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int w = getWidth();
		int h = getHeight();

		int black1 = Color.BLACK;
		int black2 = getContext().getResources().getColor(R.color.black_startup_transparent);

		// With stops 0, 0.6 and 1, the top 60% is solid black and the rest blends into the
		// black_startup_transparent colour; a 1000 px tall view is solid down to y=600.
		LinearGradient gradient = new LinearGradient(0, 0, 0, h, new int[] { black1,
				black1, black2 }, new float[] { 0f, 0.6f, 1f },
				Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawRect(0, 0, w, h, paint);

		// Clears the shader so the kept paint holds no reference to this frame's gradient.
		paint.setXfermode(null);
		paint.setShader(null);
	}

}
