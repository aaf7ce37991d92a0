package com.lorvavik.remote.view.circle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.util.color.BaseColor;

/**
 * The circle remote: a centre that takes taps, swipes and a long press, an inner dashed ring for
 * the volume and an outer ring for the time. A ring is turned by touching it and circling
 * (MODE_VOLUME_TOUCH, MODE_TIME_TOUCH), or by dragging from the centre out past the outer ring
 * (MODE_TIME) or from outside the circle in to the centre (MODE_VOLUME). Subclasses draw the rings
 * and turn the modes into commands.
 */
public abstract class RemoteCircleView extends View {

	public static boolean TEST_TOUCH = false;
	public static boolean TEST_PROGRESS_TOUCH = false;

	/**
	 * Steps of the icon cross-fade after a mode change.
	 */
	private static final int FADE_STEP = 51;
	private static final int FADE_DELAY = 20;
	/**
	 * How long the icon of a finished gesture stays before the rest icon returns.
	 */
	private static final int REST_DELAY = 400;

	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Radius of the circle, stroke width t of the rings and t2 = t / 2. */
	protected float radius, innerRadius, t, t2;
	/** View size, its half and its shorter side. */
	protected float w, h, w2, h2, min;
	/** Angle of the touch around the centre: 0 at 12 o'clock, clockwise, 0 to 360. */
	protected float degree = 0;
	/** Angles of the volume and time markers, same scale. */
	protected float volDegree = 0, timeDegree = 180;
	/** Opacity of the current mode's icon and of the one fading out. */
	protected int alpha = 255, alphaOld = 0;
	protected LinearGradient lg;
	protected RectF rectInner = new RectF(), rectOuter = new RectF();
	protected Mode mode = Mode.MODE_NONE, oldMode = Mode.MODE_NONE;
	/** True while a finger is down. */
	protected boolean onTouch = false;
	/** Last touch, in view coordinates. */
	protected PointF touch = new PointF();
	/** Runs when the centre is held; by default offers getLongPressArray and calls sendCommandLong. */
	protected Runnable _longPressed;

	private final Handler handler = new Handler();
	private PointF start = new PointF();
	private boolean startedInside = false;
	private ViewPager viewPager;
	private int firstPage, lastPage;

	private final Runnable fade = new Runnable() {
		@Override
		public void run() {
			alpha = Math.min(255, alpha + FADE_STEP);
			alphaOld = Math.max(0, alphaOld - FADE_STEP);
			invalidate();
			if (alpha < 255 || alphaOld > 0)
				handler.postDelayed(this, FADE_DELAY);
		}
	};

	private final Runnable rest = new Runnable() {
		@Override
		public void run() {
			if (!onTouch)
				setMode(Mode.MODE_NONE);
		}
	};

	public RemoteCircleView(Context context) {
		super(context);
		setup();
	}

	public RemoteCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public RemoteCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		paint.setStyle(Paint.Style.STROKE);
		_longPressed = new Runnable() {
			@Override
			public void run() {
				setMode(Mode.MODE_LONG);
				int array = getLongPressArray();
				if (array != 0) {
					new AlertDialog.Builder(getContext()).setItems(array, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCommandLong(Mode.MODE_LONG, which);
						}
					}).show();
				}
			}
		};
	}

	protected abstract void init(Context context);

	/** Called before each draw to refresh state. */
	protected abstract void update();

	/** String array offered on a long press, or 0 for none. */
	protected abstract int getLongPressArray();

	protected abstract void sendCommandLong(Mode mode, int pos);

	/**
	 * A gesture: a tap or swipe when it ends, a ring mode on every move (val is the touch angle).
	 */
	protected abstract void sendCommand(Mode mode, double val);

	protected abstract boolean isPlaybackFile();

	protected abstract AbstractIcon getIcon(Direction direction);

	protected abstract void drawVolumeProgressBar(Canvas canvas);

	protected abstract void drawTimeProgressBar(Canvas canvas);

	protected abstract void drawInsideCircle(Canvas canvas);

	/**
	 * Works out the geometry from the view size.
	 */
	protected void calculate() {
		w = getWidth();
		h = getHeight();
		w2 = w / 2f;
		h2 = h / 2f;
		min = Math.min(w, h);
		radius = min / 2f * 0.85f;
		t = radius / 12f;
		t2 = t / 2f;
		innerRadius = radius - 2 * t - t2;
		rectOuter = new RectF(-radius + t, -radius + t, radius - t, radius - t);
		rectInner = new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius);
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * Switches the mode and cross-fades the icons.
	 */
	public void setMode(Mode m) {
		if (m == mode)
			return;
		oldMode = mode;
		mode = m;
		alpha = 0;
		alphaOld = 255;
		handler.removeCallbacks(fade);
		handler.post(fade);
		postInvalidate();
	}

	/**
	 * The pager holding this remote, and the pages between which it may be swiped; touches on the
	 * circle are kept from it.
	 */
	public void setViewpager(ViewPager viewPager, int firstPage, int lastPage) {
		this.viewPager = viewPager;
		this.firstPage = firstPage;
		this.lastPage = lastPage;
	}

	private float distance(float x, float y) {
		return (float) Math.hypot(x - w2, y - h2);
	}

	private float angle(float x, float y) {
		float a = (float) Math.toDegrees(Math.atan2(x - w2, -(y - h2)));
		return a < 0 ? a + 360 : a;
	}

	private boolean isRingMode(Mode m) {
		return m == Mode.MODE_VOLUME || m == Mode.MODE_VOLUME_TOUCH || m == Mode.MODE_TIME || m == Mode.MODE_TIME_TOUCH;
	}

	private boolean isVolume(Mode m) {
		return m == Mode.MODE_VOLUME || m == Mode.MODE_VOLUME_TOUCH;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		calculate();
		float x = event.getX(), y = event.getY();
		touch.set(x, y);
		float d = distance(x, y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouch = true;
			handler.removeCallbacks(rest);
			start.set(x, y);
			degree = angle(x, y);
			startedInside = d <= radius;
			keepFromPager(startedInside);
			if (d <= innerRadius - t) {
				setMode(Mode.MODE_NONE);
				handler.postDelayed(_longPressed, ViewConfiguration.getLongPressTimeout());
			} else if (d <= innerRadius + t) {
				setMode(Mode.MODE_VOLUME_TOUCH);
			} else if (d <= radius) {
				setMode(Mode.MODE_TIME_TOUCH);
			} else {
				setMode(Mode.MODE_NONE2);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			degree = angle(x, y);
			if (mode == Mode.MODE_NONE || isDirection(mode)) {
				float dx = x - start.x, dy = y - start.y;
				if (d > radius) {
					handler.removeCallbacks(_longPressed);
					setMode(Mode.MODE_TIME);
				} else if (Math.hypot(dx, dy) > radius / 3f) {
					handler.removeCallbacks(_longPressed);
					setMode(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? Mode.MODE_RIGHT : Mode.MODE_LEFT) : (dy > 0 ? Mode.MODE_DOWN
							: Mode.MODE_UP));
				}
			} else if (mode == Mode.MODE_NONE2 && d < innerRadius) {
				setMode(Mode.MODE_VOLUME);
			}
			if (isRingMode(mode)) {
				if (isVolume(mode))
					volDegree = degree;
				else
					timeDegree = degree;
				sendCommand(mode, degree);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(_longPressed);
			onTouch = false;
			if (mode == Mode.MODE_NONE)
				setMode(Mode.MODE_CLICK);
			if (mode == Mode.MODE_CLICK || isDirection(mode))
				sendCommand(mode, 0);
			handler.postDelayed(rest, REST_DELAY);
			keepFromPager(false);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(_longPressed);
			onTouch = false;
			handler.postDelayed(rest, REST_DELAY);
			keepFromPager(false);
			invalidate();
			break;
		}
		return true;
	}

	private boolean isDirection(Mode m) {
		return m == Mode.MODE_LEFT || m == Mode.MODE_RIGHT || m == Mode.MODE_UP || m == Mode.MODE_DOWN;
	}

	private void keepFromPager(boolean keep) {
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(keep);
		if (viewPager != null)
			viewPager.requestDisallowInterceptTouchEvent(keep && viewPager.getCurrentItem() >= firstPage
					&& viewPager.getCurrentItem() <= lastPage);
	}

	/**
	 * A touch marker at (x, y), relative to the centre.
	 */
	protected void drawTouchArea(Canvas canvas, float x, float y) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL);
		p.setColor(BaseColor.getBaseColor(getContext()));
		p.setAlpha(120);
		canvas.drawCircle(x, y, 3 * t, p);
	}

	/**
	 * Marks the band of the outer ring that takes time touches.
	 */
	protected void drawTimeProgressTouch(Canvas canvas) {
		drawBand(canvas, innerRadius + t, radius);
	}

	/**
	 * Marks the band of the inner ring that takes volume touches.
	 */
	protected void drawVolumeProgressTouch(Canvas canvas) {
		drawBand(canvas, innerRadius - t, innerRadius + t);
	}

	private void drawBand(Canvas canvas, float from, float to) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(to - from);
		p.setColor(BaseColor.getBaseColor(getContext()));
		p.setAlpha(80);
		canvas.drawCircle(0, 0, (from + to) / 2f, p);
	}

	/**
	 * Debug view: the touch, the angle and the mode.
	 */
	protected void drawTesting(Canvas canvas) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.RED);
		p.setTextSize(2 * t);
		canvas.drawCircle(touch.x - w2, touch.y - h2, t, p);
		canvas.drawText(mode + " " + (int) degree, -radius, -radius, p);
	}

	/**
	 * Seconds as "mm:ss", or "h:mm:ss" from an hour on.
	 */
	public static String timeToText(long seconds) {
		long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacksAndMessages(null);
	}
}
