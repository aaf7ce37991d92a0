/*
 * Draws a touch-pad surface and marks up to two touch points on it. onDraw fills the view with a
 * theme color, tiles a cached pattern bitmap over it, dims everything, then, if the touch-effect
 * setting is on, draws a ring at each stored point and, for two points, a pinched band joining
 * them. setCoordinates and resetCoordinates change the points array and ask for a redraw through
 * postInvalidate, so they can be called off the UI thread.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.settings.FragmentSettingsLayout;
import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.util.color.BaseColor;

public class TouchPadView extends View {
	/**
	 * Static, so every instance writes it: it holds the height of whichever pad was drawn last and
	 * stays 0 until the first onDraw.
	 */
	public static int HEIGHT = 0;
	Bitmap bm;
	Point delta = new Point();
	int tmpWidth = -1;
	int tmpHeight = -1;
	/**
	 * Slots for the first and second touch; a null slot is skipped when drawing.
	 */
	Point[] points = new Point[2];

	PaintDrawable bmdH;

	public TouchPadView(Context context) {
		super(context);
		init(context);
	}

	public TouchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchPadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		// Software layer for the path clipping done in onDraw.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setOnTouchListener(new TouchPadListener(this, true));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		HEIGHT = this.getHeight();

		// Background
		Paint alpha = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (isClassicTheme(this.getContext()))
			// classic background
			canvas.drawColor(Color.parseColor("#111111"));
		else
			canvas.drawColor(BaseColor.getBackgroundFakeColor(this.getContext(),
					getAlphaBackground()));

		// The tile is built on the first draw and reused for every later one, since bm is never
		// cleared here.
		if (bm == null) {
			createBackgroundImage();
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader bs = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		p.setShader(bs);
		RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		canvas.drawRect(rect, p);

		// Create the shadow with coordinates
		alpha = new Paint(Paint.ANTI_ALIAS_FLAG);
		int rad = this.getHeight();
		if (this.getWidth() > rad)
			rad = this.getWidth();

		RadialGradient gr;

		alpha.setAntiAlias(true);
		alpha.setStyle(Paint.Style.FILL);
		gr = new RadialGradient(getWidth() / 2, getHeight() / 2, rad <= 0 ? 1
				: rad, new int[] { Color.TRANSPARENT, Color.BLACK },
				new float[] { 0.2f, 1.0f }, Shader.TileMode.CLAMP);
		alpha.setShader(gr);

		tmpWidth = this.getWidth();
		tmpHeight = this.getHeight();

		// Darker background complete
		canvas.drawColor(Color.parseColor("#33000000"));

		// -- Drawable Touch Points --
		if (!FragmentSettingsMouse.hasTouchEffect(getContext()))
			return;

		// get touch field size
		int touchRadius = getContext().getResources().getDimensionPixelSize(R.dimen.mouse_touch_radius);

		// Each present point gets a faint disc of 0.55 touchRadius and a ring of 0.88 touchRadius
		// with a stroke of at least 1 pixel, e.g. touchRadius 20 gives a ring radius of 17.6 and a
		// stroke of 4.4.
		for (Point t : points) {
			if (t != null) {
				Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
				pt.setColor(Color.parseColor("#22ffffff"));
				canvas.drawCircle(t.x, t.y, 0.55f * touchRadius, pt);

				pt.setStyle(Paint.Style.STROKE);
				pt.setStrokeWidth(Math.max(1, 0.22f * touchRadius));
				canvas.drawCircle(t.x, t.y, 0.88f * touchRadius, pt);
			}
		}

		if (points[0] != null && points[1] != null) {
			Point tp1 = points[0];
			Point tp2 = points[1];
			delta.x = tp1.x - tp2.x;
			delta.y = tp1.y - tp2.y;
			float distance = (float) Math.sqrt(Math.pow(delta.x, 2)
					+ Math.pow(delta.y, 2));
			int delta_w = touchRadius / 2 / 2;
			int delta_h = touchRadius * 10;
			int midX = (tp1.x + tp2.x) / 2; // x1+x2 / 2
			int midY = (tp1.y + tp2.y) / 2; // y1+y2 / 2
			// midpoint of p1 & p2
			Point mp = new Point(midX, midY);

			// (-delta.y, delta.x) / distance is the unit normal to the segment, so both big
			// centres sit on the perpendicular bisector at delta_h + distance either side of the
			// midpoint. Example: touchRadius 20 with points (0,0) and (100,0) gives delta
			// (-100,0), distance 100 and delta_h 200, so the centres are (50,-300) and (50,300).
			float diff_x = mp.x - delta.y / distance * (delta_h + distance);
			float diff_y = mp.y + delta.x / distance * (delta_h + distance);
			float diff_x2 = mp.x - delta.y / distance * -(delta_h + distance);
			float diff_y2 = mp.y + delta.x / distance * -(delta_h + distance);

			// Fill inside of line
			Paint po = new Paint(Paint.ANTI_ALIAS_FLAG);
			po.setColor(Color.parseColor("#22ffffff"));
			po.setStrokeWidth(touchRadius * 2);

			float bigR = (float) Math.sqrt(Math.pow(diff_x - tp1.x, 2)
					+ Math.pow(diff_y - tp1.y, 2));
			// Each big circle reaches to touchRadius short of the touch points. In the example, bigR
			// is about 304.1 and factor is about 284.1.
			float factor = bigR - touchRadius;

			canvas.save();

			Path path = new Path();
			path.addCircle(tp1.x, tp1.y, touchRadius, Path.Direction.CW);
			path.addCircle(tp2.x, tp2.y, touchRadius, Path.Direction.CW);
			path.addCircle(diff_x, diff_y, factor, Path.Direction.CW);
			path.addCircle(diff_x2, diff_y2, factor, Path.Direction.CW);
			// With the default winding fill the path covers the union of the four circles, and XOR
			// against the full view clip leaves only the area outside them, so the wide line shows
			// between the touch discs, pinched on both sides by the big circles.
			canvas.clipPath(path, Region.Op.XOR);

			// Fill
			po.setStyle(Paint.Style.FILL);
			canvas.drawCircle(points[0].x, points[0].y, touchRadius, po);

			// Draw line
			canvas.drawLine(tp1.x, tp1.y, tp2.x, tp2.y, po);

			canvas.restore();
		}
	}

	private void createBackgroundImage() {
		int tmp = getContext().getResources().getDimensionPixelSize(R.dimen.mouse_touch_background);
		// Keeps the tile at least 4 by 4 pixels: a dimension of 1 or less becomes 2, which is then
		// doubled for each side.
		if (tmp <= 1)
			tmp = 2;
		int m_touchdiam = tmp;

		bm = Bitmap.createBitmap(m_touchdiam * 2, m_touchdiam * 2, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bm);

		// Create common settings...
		Paint alpha = new Paint();
		alpha.setAntiAlias(true);
		alpha.setStyle(Paint.Style.FILL);
		alpha.setColor(Color.BLACK);

		RectF rectNormal;
		rectNormal = new RectF(0, 0, m_touchdiam * 2, m_touchdiam * 2);
		c.drawRect(rectNormal, alpha);

		if (bmdH == null)
			bmdH = new PaintDrawable();

		final int radius = m_touchdiam;
		bmdH.setShape(new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				Paint pain = new Paint();
				pain.setAntiAlias(true);
				pain.setStyle(Paint.Style.FILL);
				if (isClassicTheme(getContext()))
					pain.setColor(Color.parseColor("#222222"));
				else
					pain.setColor(BaseColor.getBackgroundFakeColor(getContext(),
							getAlphaTouchArea()));
				pain.setColor(Color.parseColor("#18ffffff"));

				// Diamond spanning the whole tile
				Path c = new Path();
				c.moveTo(radius, 0);
				c.lineTo(radius * 2, radius);
				c.lineTo(radius, radius * 2);
				c.lineTo(0, radius);
				canvas.drawPath(c, pain);
			}
		});

		// The saveLayer paint applies SRC_IN when restore composites the layer back onto the
		// opaque black base, so pixels outside the diamond become transparent and the diamond
		// keeps its own color.
		alpha.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		c.saveLayer(rectNormal, alpha,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		bmdH.draw(c);
		c.restore();
	}

	public boolean isClassicTheme(Context context) {
		return FragmentSettingsLayout.isClassicTheme(this.getContext());
	}

	public float getAlphaBackground() {
		return 0.35f;
	}

	public float getAlphaTouchArea() {
		return 0.20f;
	}

	public float getAlphaTouch() {
		return 0.65f;
	}

	public float getFakeAlpha3() {
		return 0.45f;
	}

	public float getFakeAlpha() {
		return 0.25f;
	}

	/**
	 * Indexes of 2 or more are ignored. The int cast truncates each coordinate, e.g. 12.9 becomes
	 * 12, and a Point is created on first use and then updated in place.
	 */
	public void setCoordinates(int index, float x, float y) {
		if (index < points.length) {
			if (points[index] == null)
				points[index] = new Point();
			points[index].x = (int) x;
			points[index].y = (int) y;
			this.postInvalidate();
		}
	}

	/**
	 * Clears both slots, so the next draw shows no touch marks or band.
	 */
	public void resetCoordinates() {
		points[0] = null;
		points[1] = null;
		this.postInvalidate();
	}

}
