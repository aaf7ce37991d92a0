/*
 * Paints a ring-like radial gradient over the whole view, drawn through a software layer set up by
 * every constructor. Each onDraw first recomputes radius and thickness from the view's size
 * through initVals. It then builds a new gradient whose center x, center y and radius all equal
 * three quarters of the action bar height, and fills the view's rect with it.
 */
package com.lorvavik.homescreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.homescreen.R;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.color.BaseColor;

public class StartupClickView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius = 4f;
	private float thickness = 2f;
	private float halfThickness = 1f;

	public StartupClickView(Context context) {
		super(context);
		init(context);
	}

	public StartupClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StartupClickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		initVals();

		int baseColorTransparent = getContext().getResources().getColor(R.color.black_startup_transparent_homescreen);
		int baseColor = BaseColor.getBaseColor(getContext());
		BaseColor.getBackgroundColor(getContext(), 153);

		int circleSize = (int)(AppUtil.getActionBarHeight(getContext())*0.75f);
		
		
		// The center stays transparent out to 65% of the radius, then two bands each start at the
		// base color and fade to the translucent color; with circleSize 42 the first band runs
		// from about 29.4 to 35.7 pixels out.
		RadialGradient radialGradient = new RadialGradient(circleSize, circleSize, circleSize, new int[] {
				Color.TRANSPARENT,
				Color.TRANSPARENT,

				baseColor,
				baseColorTransparent,

				baseColor,
				baseColorTransparent
				
		}, new float[] {0,.65f,.7f,.85f,.9f,.95f}, Shader.TileMode.CLAMP);

		paint.setShader(radialGradient);
		// CLAMP repeats the last stop, so all of the rect beyond the radius gets the translucent
		// color.
		canvas.drawRect(new Rect(0, 0, w, h), paint);

		paint.setShader(null);

	}

	/**
	 * Radius is the smaller side divided by 2.5, or 4 when the view has no size. Thickness is a
	 * third of that but never below 2, so a 100 by 50 view gives radius 20, thickness about 6.67
	 * and a half thickness of 3.33.
	 */
	private void initVals() {
		if (getHeight() < getWidth()) {
			radius = (getHeight() / 2.5f);
		} else {
			radius = (getWidth() / 2.5f);
		}
		if (radius <= 0)
			radius = 4f;
		thickness = radius / 3f;
		if (thickness < 2f)
			thickness = 2f;
		halfThickness = thickness / 2f;
	}
}
