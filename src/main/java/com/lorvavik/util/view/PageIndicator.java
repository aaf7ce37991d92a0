/*
 * Draws one dot per page of the attached ViewPager, centred in a horizontal row, over an optional
 * vertical shadow gradient, and lets a tap on a dot switch pages. setViewPager supplies the pager
 * and registers this view as its page listener, so swipes update page through onPageSelected while
 * touches track the pressed dot in item. getCircles computes the dot centres shared by drawing and
 * hit-testing, and calcRadius derives all sizes from the view height.
 */
package com.lorvavik.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.util.R;
import com.lorvavik.util.color.BaseColor;

/** The page indicator control. */
public class PageIndicator extends View implements View.OnTouchListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Selectors for calcRadius: height/8, height/4 and height/2 respectively, each at least 1
	 * pixel.
	 */
	private static final int RADIUS_INNER = 0;
	private static final int RADIUS_OUTER = 1;
	private static final int RADIUS_OUTER_TOUCH = 2;

	private int dotColor;
	private ViewPager vp;
	/**
	 * Index of the dot drawn as current; set from page selection or a tap.
	 */
	private int page = 0;
	private int TOP = 0;
	private int BOTTOM = 1;

	// side of the view where the gradient background is darkest
	private int GRAVITY = TOP;

	private boolean background = true;
	/**
	 * Index of the dot under the finger during a touch, or -1 when none.
	 */
	private int item = -1;

	public PageIndicator(Context context) {
		super(context);
		dotColor = Color.WHITE;
		init(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotColor = Color.WHITE;
		init(context, attrs);
	}

	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dotColor = Color.WHITE;
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		setOnTouchListener(this);
		if (attrs != null) {
			final TypedArray attrsArray = context.obtainStyledAttributes(attrs,
					R.styleable.PageIndicator);
			for (int i = 0; i < attrsArray.getIndexCount(); i++) {
				final int index = attrsArray.getIndex(i);

				// Any gravity other than "bottom" means TOP, and a missing or empty one keeps the
				// default.
				switch (index) {
				case R.styleable.PageIndicator_gravity:
					final String gravity = attrsArray.getString(index);
					if (gravity == null || gravity.isEmpty()) {
						break;
					}
					if (gravity.equals("bottom")) {
						GRAVITY = BOTTOM;
					} else {
						GRAVITY = TOP;
					}
					break;
				case R.styleable.PageIndicator_background:
					background = attrsArray.getBoolean(index, true);
					break;
				case R.styleable.PageIndicator_color_not_selected:
					final String color = attrsArray.getString(index);
					try {
						// An unparsable color throws and is swallowed, so the dot color stays
						// white.
						dotColor = Color.parseColor(color);
					} catch (Exception e) {
						// do nothing
					}
					break;
				default:
					break;
				}
			}
			attrsArray.recycle();
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// With no pager, no adapter or a single page, nothing but the superclass drawing happens.
		if (vp == null || vp.getAdapter() == null
				|| vp.getAdapter().getCount() <= 1) {
			super.onDraw(canvas);
			return;
		}
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		if (background) {
			// Gradient background
			final int shadow = getResources().getColor(R.color.black_transparent);
			// The gradient runs from the shadow color at the top to transparent 0 at the bottom,
			// and the BOTTOM case swaps the two ends.
			LinearGradient linGrad = new LinearGradient(0, 0, 0, getHeight(),
					shadow, 0, Shader.TileMode.CLAMP);
			if (GRAVITY == BOTTOM) {
				linGrad = new LinearGradient(0, 0, 0, getHeight(), 0,
						shadow, Shader.TileMode.CLAMP);
			}

			paint.setDither(true);
			paint.setShader(linGrad);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setShader(null);
		}

		paint.setColor(dotColor);
		final PointF[] pointsF = getCircles();
		for (int i = 0; i < vp.getAdapter().getCount(); i++) {
			final PointF p = pointsF[i];

			// With height 40 the outer radius is 10 and the inner 5, so the ring stroke is 5/3,
			// about 1.67; a small view still gets a stroke of 1.
			final float strokeWidth = Math.max(1,
					(calcRadius(RADIUS_OUTER) - calcRadius(RADIUS_INNER)) / 3f);

			// The pressed dot gets its ring first, so the current page's ring below is drawn over
			// it when both are the same dot.
			if (item == i) {
				paint.setColor(BaseColor.getBaseColor(getContext()));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				canvas.drawCircle(p.x, p.y, calcRadius(RADIUS_OUTER), paint);
				paint.setStyle(Paint.Style.FILL);
			}

			if (i == page) {
				paint.setColor(BaseColor.getBackgroundColor(getContext(), 64));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				canvas.drawCircle(p.x, p.y, calcRadius(RADIUS_OUTER), paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(BaseColor.getBaseColor(getContext()));
			} else {
				paint.setColor(dotColor);
			}
			canvas.drawCircle(p.x, p.y, calcRadius(RADIUS_INNER), paint);
		}

		super.onDraw(canvas);
	}

	private int calcRadius(final int kind) {
		int r;
		if (kind == RADIUS_OUTER_TOUCH) {
			r = getHeight() / 2;
			if (r < 1) {
				r = 1;
			}
		} else if (kind == RADIUS_OUTER) {
			r = getHeight() / 4;
			if (r < 1) {
				r = 1;
			}
		} else {
			r = getHeight() / 8;
			if (r < 1) {
				r = 1;
			}
		}

		return r;
	}

	/**
	 * Dots are spaced one view height apart and centred on the view's middle; for 3 dots and
	 * height 20, x0 starts at -20-20=-40 and the loop yields -20, 0 and 20 plus half the width,
	 * and for 2 dots it yields -10 and 10.
	 */
	public PointF[] getCircles() {
		if (vp == null || vp.getAdapter() == null) {
			return new PointF[0];
		}
		final int n = vp.getAdapter().getCount();
		final PointF[] circles = new PointF[n];
		final int h = getHeight();
		final int w = getWidth();
		final int h2 = h / 2;
		final int spacing = getHeight();

		int x0 = -spacing * (n / 2);
		if (n % 2 == 1) {
			x0 -= h;
		} else {
			x0 -= h2;
		}

		for (int i = 0; i < n; i++) {
			x0 += spacing;
			final PointF p = new PointF(x0 + (w / 2), h / 2);
			circles[i] = p;
		}

		return circles;
	}

	public void setViewPager(final ViewPager _vp) {
		vp = _vp;
		if (vp != null) {
			vp.setOnPageChangeListener(this);
		}
		postInvalidate();
	}

	public void setPage(final int position) {
		page = position;
		postInvalidate();
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		// The hit test is redone on every event, using the larger touch radius of half the height.
		item = -1;
		final PointF[] circles = getCircles();
		for (int i = 0; i < circles.length; i++) {
			final PointF p = circles[i];
			if (isInside(p.x, p.y, x, y, calcRadius(RADIUS_OUTER_TOUCH))) {
				item = i;
				break;

			}
		}

		switch (event.getAction()) {
		// Consuming ACTION_DOWN only on a dot is what lets the rest of that gesture reach this
		// listener.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			postInvalidate();
			if (item >= 0) {
				return true;
			} else {
				break;
			}

		case MotionEvent.ACTION_CANCEL:
			item = -1;
			break;

		// Releasing over a dot scrolls the pager there smoothly and marks that page at once.
		case MotionEvent.ACTION_UP:
			if (item >= 0) {
				vp.setCurrentItem(item, true);
				setPage(item);
				item = -1;
				postInvalidate();
				return true;
			} else {
				break;
			}
		}

		postInvalidate();
		return super.onTouchEvent(event);
	}

	private boolean isInside(final float x0, final float y0, final float x,
			final float y, final float r) {
		return getDistance(x0, y0, x, y) <= r;
	}

	/**
	 * Plain Euclidean distance, so with centre (50,10), touch (56,18) and height 20, the distance
	 * 10 equals the touch radius and counts as inside.
	 */
	private double getDistance(final float x0, final float y0, final float x,
			final float y) {
		return Math.sqrt(Math.pow(x0 - x, 2) + Math.pow(y0 - y, 2));
	}

	/**
	 * Scroll progress is ignored; the current dot changes only on selection.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		setPage(position);
		// The pager's context is cast to Activity, so the pager must belong to one; rebuilding the
		// menu lets it follow the new page.
		if (vp != null) {
			((Activity) vp.getContext()).invalidateOptionsMenu();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
