/*
 * Draws a round direction pad and hit-tests touches against it. Drawing and hit-testing share the
 * same size-based helpers (radius, radiusSmall, extra), so the drawn parts and their touch areas
 * match for any size. A caller passes getAction's result to setSelection to highlight that part,
 * and resetSelection clears it. Only a real change of selection triggers a redraw.
 */
package com.lorvavik.remote.theme.classic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.color.BaseColor;

/**
 * Round menu pad: four direction arcs around an OK circle, and a small "..." circle at the top
 * left for the context menu. The touched part is highlighted.
 */
public class DVDView extends View {
	public final static byte TOP = 1;
	public final static byte BOTTOM = 2;
	public final static byte RIGHT = 3;
	public final static byte LEFT = 4;
	public final static byte OK = 5;
	public final static byte EXTRA = 6;
	public static byte NOTHING = 0;

	private byte selected = NOTHING;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DVDView(Context context) {
		super(context);
	}

	public DVDView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DVDView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private float cx() {
		return getWidth() / 2f;
	}

	private float cy() {
		return getHeight() / 2f;
	}

	private float radius() {
		// Half the shorter side, less a 5 px margin, times 0.9; a 200 by 300 view gives (100 - 5)
		// * 0.9 = 85.5.
		return (Math.min(getWidth(), getHeight()) / 2f - 5) * 0.9f;
	}

	private float radiusSmall() {
		// With that radius of 85.5 the OK circle is 38.
		return radius() / 2.25f;
	}

	/** Centre and radius of the "..." circle, between the pad and the top-left corner. */
	private float[] extra() {
		float r = radius();
		double c = Math.cos(Math.toRadians(45));
		// ex lies midway between the pad's left edge cx - r and the x of the rim point at 45
		// degrees toward the top left, cx - r·cos45; ey works the same way. The radius is the
		// distance from ex back to the pad's edge. For cx = 100 and r = 85.5 that gives 14.5 and
		// 39.5, so ex = 27.0 and the radius is 12.5.
		float ex = (float) ((cx() - r + (cx() - r * c)) / 2);
		float ey = (float) ((cy() - r + (cy() - r * c)) / 2);
		return new float[] { ex, ey, Math.abs(cx() - r - ex) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		// A shorter side of 10 px or less makes the radius zero or negative, and then nothing is
		// drawn.
		if (r <= 0)
			return;
		float rs = radiusSmall();
		float[] e = extra();
		int base = BaseColor.getBaseColor(getContext());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(cx(), cy(), r, paint);
		canvas.drawCircle(e[0], e[1], e[2], paint);
		paint.setColor(0xff222222);
		canvas.drawCircle(cx(), cy(), rs, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 15);
		paint.setColor(base);
		if (selected == OK) {
			canvas.drawCircle(cx(), cy(), rs, paint);
		} else if (selected == EXTRA) {
			canvas.drawCircle(e[0], e[1], e[2], paint);
		} else if (selected != NOTHING) {
			// Canvas arc angles run clockwise from 3 o'clock, so 45 sweeps the bottom quarter (45
			// to 135), 225 the top, 135 the left and -45 the right.
			int start = selected == BOTTOM ? 45 : selected == TOP ? 225 : selected == LEFT ? 135 : -45;
			canvas.drawArc(new RectF(cx() - r, cy() - r, cx() + r, cy() + r), start, 90, false, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// rm is half the ring's width between the OK circle and the rim. One arrow triangle is
		// built pointing right with its base rs + rm/2 from the centre, then rotated by 0, 90, 180
		// and 270 degrees.
		float rm = (r - rs) / 2, s2 = rm * 0.75f;
		for (int i = 0; i < 4; i++) {
			canvas.save();
			canvas.rotate(90 * i, cx(), cy());
			Path p = new Path();
			p.moveTo(cx() + rs + rm / 2, cy() - s2);
			p.lineTo(cx() + rs + rm / 2, cy() + s2);
			p.lineTo(cx() + rs + rm / 2 + s2, cy());
			p.close();
			canvas.drawPath(p, paint);
			canvas.restore();
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(rs * 0.6f);
		canvas.drawText("OK", cx(), cy() + rs * 0.2f, paint);
		paint.setTextSize(e[2]);
		canvas.drawText("...", e[0], e[1] + e[2] * 0.3f, paint);
	}

	public void setSelection(byte val) {
		if (selected != val) {
			selected = val;
			invalidate();
		}
	}

	public void resetSelection() {
		setSelection(NOTHING);
	}

	/**
	 * What a touch at (xP, yP) hits: OK inside the small circle, a direction on the ring, EXTRA on
	 * the "..." circle, else NOTHING.
	 */
	public byte getAction(float xP, float yP) {
		float x = cx() - xP, y = cy() - yP;
		float z = (float) Math.hypot(x, y);
		if (z < radiusSmall())
			return OK;
		if (z < radius()) {
			// asin of y/z gives the angle from the horizontal, between -90 and 90. Within ±45 the
			// touch lies nearer the horizontal, so its side picks LEFT or RIGHT. For example, a
			// touch 30 px right of and 10 px above the centre gives asin(10/31.6), about 18
			// degrees, which is RIGHT.
			float s = (float) Math.toDegrees(Math.asin(y / z));
			if (s < 45 && s > -45)
				return xP < cx() ? LEFT : RIGHT;
			return yP < cy() ? TOP : BOTTOM;
		}
		float[] e = extra();
		// A touch outside the pad can only hit the "..." circle.
		return Math.hypot(e[0] - xP, e[1] - yP) < e[2] ? EXTRA : NOTHING;
	}

	public boolean isOK() {
		return selected == OK;
	}

	public int getSelection() {
		return selected;
	}
}
