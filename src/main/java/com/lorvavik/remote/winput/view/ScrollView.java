/*
 * Draws a dashed line along the longer side of the view that slides with a drag. ScrollListener
 * calls setDifference with the finger's offset from where the touch went down, and resets it to
 * zero on down, up and cancel. Each call stores the offsets and schedules a redraw, and onDraw
 * shifts the line's start point by them so the dashes follow the finger.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.color.BaseColor;

public class ScrollView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius = 4f;
	private float strokeWidth = 2f;
	private float halfStroke = 1f;
	private float diffHorizontal = 0;
	private float diffVertical = 0;

	public ScrollView(Context context) {
		super(context);
		init(context);
	}

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		// Software rendering
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int w = getWidth();
		int h = getHeight();

		initVals();

		int color = BaseColor.getBaseColor(getContext());
		int color7 = BaseColor.getBackgroundColor(getContext(), 0x99);
		int lineColor = Color.parseColor("#22ffffff");

		if (h < w) {

			// MIRROR around w/2 keeps the line fully visible in the middle and fades it to
			// transparent at both side edges; the solid part spans 45% of half the width on each
			// side of centre.
			LinearGradient fadeShaderBlack = new LinearGradient(w / 2,
					0, 0, 0, new int[] { lineColor, lineColor, Color.TRANSPARENT },
					new float[] { 0f, 0.45f, 1f },
					Shader.TileMode.MIRROR);

			// Horizontal dashed line, moved by the scroll difference
			Paint fgPaintSel = new Paint(Paint.ANTI_ALIAS_FLAG);
			fgPaintSel.setShader(fadeShaderBlack);
			fgPaintSel.setStyle(Paint.Style.STROKE);
			fgPaintSel.setStrokeWidth(strokeWidth);
			// Dash and gap are both a quarter of the height, with a minimum of 2; a 40 px tall
			// view gets 10 px dashes and 10 px gaps.
			int scale = h / 4;
			if(scale < 2) scale = 2;
			int n2 = scale / 2;
			float[] dashIntervals = { scale, scale };
			fgPaintSel.setPathEffect(new DashPathEffect(dashIntervals, 0f));
			
			// Moving the start point by the offset moves the whole dash pattern with it; starting
			// one width left of the view keeps it covered for rightward drags of up to w.
			canvas.drawLine(-w + diffHorizontal, h / 2, w * 3, h / 2,
					fgPaintSel);
			
		} else {

			LinearGradient fadeShaderBlack = new LinearGradient(0,
					h / 2, 0, 0, new int[] { lineColor, lineColor, Color.TRANSPARENT },
					new float[] { 0f, 0.45f, 1f },
					Shader.TileMode.MIRROR);

			// Vertical dashed line, moved by the scroll difference
			Paint fgPaintSel = new Paint(Paint.ANTI_ALIAS_FLAG);
			fgPaintSel.setShader(fadeShaderBlack);
			fgPaintSel.setStyle(Paint.Style.STROKE);
			fgPaintSel.setStrokeWidth(strokeWidth);
			int scale = w / 4;
			if(scale < 2) scale = 2;
			int n2 = scale / 2;
			float[] dashIntervals = { scale, scale };
			fgPaintSel.setPathEffect(new DashPathEffect(dashIntervals, 0f));
			
			canvas.drawLine(w / 2, -h + diffVertical, w / 2, h * 3,
					fgPaintSel);
		}

		paint.setShader(null);
	}

	private void initVals() {

		// Stroke width is the shorter side divided by 2.5, with 4 as a fallback while the view has
		// no size and 2 as a floor; a 300x40 view gets 16.
		if (getHeight() < getWidth())
			radius = getHeight() / 2.5f;
		else
			radius = getWidth() / 2.5f;
		if (radius <= 0) {
			radius = 4f;
		}
		strokeWidth = radius;
		if (strokeWidth < 2)
			strokeWidth = 2;
		halfStroke = strokeWidth / 2f;

	}

	protected void setDifference(float dx, float dy) {
		diffHorizontal = dx;
		diffVertical = dy;
		// postInvalidate also works when called from a non-UI thread.
		postInvalidate();
	}

}
