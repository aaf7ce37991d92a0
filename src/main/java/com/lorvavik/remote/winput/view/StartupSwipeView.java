/*
 * Draws a ring, plus two serrated bars that point away from it along the longer side of the view.
 * The ring is a radial gradient centred 5/8 of the way along the long axis, with a radius of half
 * the short side. Each bar is a filled path that starts in the ring's outer band and runs outward,
 * shaded by a mirrored linear gradient. Landscape draws a left/right pair and portrait a
 * top/bottom pair with the axes swapped. initVals sets the bar thickness from the current size
 * before each draw.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.util.color.BaseColor;

public class StartupSwipeView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius = 4f;
	private float strokeWidth = 2f;
	private float halfStroke = 1f;

	public StartupSwipeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StartupSwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StartupSwipeView(Context context) {
		super(context);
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

		int black = getContext().getResources().getColor(R.color.black_startup_transparent);
		int color = BaseColor.getBaseColor(getContext());
		int color7 = BaseColor.getBackgroundColor(getContext(), 0x99);

		if (h < w) {
			 // The inner 65% of the radius stays transparent, then the bands run colour, black,
			 // colour, black up to 95%; CLAMP paints everything beyond that, including the
			 // rectangle's corners, in the last colour.
			 RadialGradient gradient = new RadialGradient(
			 w * 5 / 8,
			 h / 2, h / 2, new int[] { Color.TRANSPARENT, Color.TRANSPARENT,
			 color, black, color, black }, new float[] { 0f, 0.65f, 0.7f, 0.85f,
			 0.9f, 0.95f }, Shader.TileMode.CLAMP);
			
			 paint.setShader(gradient);
			 canvas.drawRect(new Rect(0, 0, w, h), paint);

			// MIRROR makes the bars solid near x=5w/8 and fades them toward x=0 on the left and,
			// mirrored, toward 5w/4 on the right, so the right bar fades less inside the view.
			LinearGradient fadeShaderBlack = new LinearGradient(w * 5 / 8,
					0, 0, 0, new int[] { color, color, Color.TRANSPARENT },
					new float[] { 0f, 0.45f, 1f },
					Shader.TileMode.MIRROR);

			// Left
			paint.setShader(fadeShaderBlack);
			paint.setStrokeWidth(strokeWidth);
			Path path = new Path();
			// The start point sits 90% of the ring radius left of the ring centre, on the outer
			// colour stop; for 800x200 that is 400-90+100=410, with the centre at 500.
			float changeX = w / 2 - h / 2 * 0.9f + w / 8;
			path.moveTo(changeX, h / 2 - halfStroke);
			int n = (int) (w / strokeWidth);
			for (int i = 0; i < n; i++) {
				// (i + 1) / 2 is integer division, giving 0, 1, 1, 2, 2 and so on. Each x is
				// therefore visited twice, once on the edge and once on the centre line, which
				// cuts teeth along the top edge. About n/2 steps make the bar roughly half the
				// view width long.
				float fact = (i + 1) / 2;
				if ((i % 2) == 0)
					path.lineTo(changeX - strokeWidth * fact, h / 2 - halfStroke);
				else
					path.lineTo(changeX - strokeWidth * fact, h / 2);
			}
			// Walks back over the same x values on the bottom edge, so the path closes into a
			// toothed band strokeWidth high; the paint's default fill style fills it.
			for (int i = n - 1; i >= 0; i--) {
				float fact = (i + 1) / 2;
				if ((i % 2) == 0)
					path.lineTo(changeX - strokeWidth * fact, h / 2 + halfStroke);
				else
					path.lineTo(changeX - strokeWidth * fact, h / 2);
			}

			canvas.drawPath(path, paint);

			// Right
			path = new Path();
			changeX = w / 2 + h / 2 * 0.9f + w / 8;
			path.moveTo(changeX, h / 2 - halfStroke);
			n = (int) (w / strokeWidth);
			for (int i = 0; i < n; i++) {
				float fact = (i + 1) / 2;
				if ((i % 2) == 0)
					path.lineTo(strokeWidth * fact + changeX, h / 2 - halfStroke);
				else
					path.lineTo(strokeWidth * fact + changeX, h / 2);
			}
			for (int i = n - 1; i >= 0; i--) {
				float fact = (i + 1) / 2;
				if ((i % 2) == 0)
					path.lineTo(strokeWidth * fact + changeX, h / 2 + halfStroke);
				else
					path.lineTo(strokeWidth * fact + changeX, h / 2);
			}

			canvas.drawPath(path, paint);

		} else {

			RadialGradient gradient = new RadialGradient(
			w / 2,
			h * 5 / 8, w / 2, new int[] { Color.TRANSPARENT, Color.TRANSPARENT,
			color, black, color, black }, new float[] { 0f, 0.65f, 0.7f, 0.85f,
			0.9f, 0.95f }, Shader.TileMode.CLAMP);
			
			paint.setShader(gradient);
			canvas.drawRect(new Rect(0, 0, w, h), paint);

			LinearGradient fadeShaderBlack = new LinearGradient(0,
					h * 5 / 8, 0, 0, new int[] { color,  color, Color.TRANSPARENT },
					new float[] { 0f, 0.45f, 1f },
					Shader.TileMode.MIRROR);

			// Top
			paint.setShader(fadeShaderBlack);
			paint.setStrokeWidth(strokeWidth);
			Path path = new Path();
			// Same construction on the vertical axis, starting 90% of the radius above the ring
			// centre at 5h/8.
			float changeY = h / 2 - w / 2 * 0.9f + h / 8;
			path.moveTo(w / 2 - halfStroke, changeY);
			int n = (int) (h / strokeWidth);
			for (int i = 0; i < n; i++) {
				float fact = (i + 1) / 2;
				if ((i % 2) == 0)
					path.lineTo(w / 2 - halfStroke, changeY - strokeWidth
							* fact);
				else
					path.lineTo(w / 2, changeY - strokeWidth * fact);
			}
			for (int i = n - 1; i >= 0; i--) {
				float fact = (i + 1) / 2;
				if ((i % 2) == 0)
					path.lineTo(w / 2 + halfStroke, changeY - strokeWidth
							* fact);
				else
					path.lineTo(w / 2, changeY - strokeWidth * fact);
			}

			canvas.drawPath(path, paint);

			// Bottom
			path = new Path();
			changeY = h / 2 + w / 2 * 0.9f + h / 8;
			path.moveTo(w / 2 - halfStroke, changeY);
			// Reuses n from the top bar, which is also h / strokeWidth.
			for (int i = 0; i < n; i++) {
				float fact = (i + 1) / 2;
				if ((i % 2) == 0)
					path.lineTo(w / 2 - halfStroke, strokeWidth * fact
							+ changeY);
				else
					path.lineTo(w / 2, strokeWidth * fact + changeY);
			}
			for (int i = n - 1; i >= 0; i--) {
				float fact = (i + 1) / 2;
				if ((i % 2) == 0)
					path.lineTo(w / 2 + halfStroke, strokeWidth * fact
							+ changeY);
				else
					path.lineTo(w / 2, strokeWidth * fact + changeY);
			}

			canvas.drawPath(path, paint);

		}

		paint.setShader(null);
	}

	private void initVals() {

		if (getHeight() < getWidth())
			radius = getHeight() / 2.5f;
		else
			radius = getWidth() / 2.5f;
		if (radius <= 0) {
			radius = 4f;
		}
		// Bar thickness is a third of the shorter side divided by 2.5, at least 2; for 800x200
		// that is 80/3, about 26.7, with halfStroke about 13.3.
		strokeWidth = radius / 3f;
		if (strokeWidth < 2)
			strokeWidth = 2;
		halfStroke = strokeWidth / 2f;

	}

}
