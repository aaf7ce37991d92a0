/*
 * Fills the whole view with a vertical gradient that starts at a translucent color resource along
 * the top edge and fades to fully transparent. The Paint is made once in init and reused on every
 * onDraw, which gives it a new gradient each time.
 */
package com.lorvavik.homescreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.homescreen.R;

public class StartupBackgroundView extends View {
	private Paint paint;

	public StartupBackgroundView(Context context, AttributeSet attrs,int defStyle) {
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

		int baseColorTransparent = getContext().getResources().getColor(R.color.black_startup_transparent_homescreen);

		// Stops at 0, .6 and 1 finish the fade at 60% of the height, so for h = 500 the lower 200
		// pixels are fully transparent.
		LinearGradient linearGradient = new LinearGradient(0, 0, 0, h, new int[] {
				baseColorTransparent,
				Color.TRANSPARENT,
				Color.TRANSPARENT,
		}, new float[] {0, .6f, 1f}, Shader.TileMode.CLAMP);

		// The shader is cleared right after drawing so the shared paint holds no gradient between
		// frames.
		paint.setShader(linearGradient);
		canvas.drawRect(0, 0, w, h, paint);
		paint.setXfermode(null);
		paint.setShader(null);
	}
}
