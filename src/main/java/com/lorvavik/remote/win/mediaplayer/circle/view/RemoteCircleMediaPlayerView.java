/*
 * Turns gestures on a circular remote control into media-player broadcast actions, and draws a
 * volume marker, a time marker and a centre icon. onTouchEvent records an anchor angle for volume
 * and time drags. sendCommand compares the current degree with that anchor and sends one up or
 * down step per THRESHOLD degrees turned; clicks and directions become playback or DVD navigation
 * actions. isPlaybackFile chooses both the actions and the icons that drawInsideCircle fades
 * between. When a touch is released or cancelled, a task eases the shared volDegree and timeDegree
 * fields back to their rest angles, and each new task cancels the one before it.
 */
package com.lorvavik.remote.win.mediaplayer.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.mediaplayer.icon.AbstractTextIcon;
import com.lorvavik.mediaplayer.icon.BitmapIcon;
import com.lorvavik.mediaplayer.icon.DVDClickIcon;
import com.lorvavik.mediaplayer.icon.DVDDirectionIcon;
import com.lorvavik.mediaplayer.icon.NextIcon;
import com.lorvavik.mediaplayer.icon.PlayIcon;
import com.lorvavik.mediaplayer.icon.PrevIcon;
import com.lorvavik.mediaplayer.icon.StopIcon;
import com.lorvavik.remote.view.circle.Direction;
import com.lorvavik.remote.view.circle.Mode;
import com.lorvavik.remote.view.circle.RemoteCircleView;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerBroadcast;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;

public class RemoteCircleMediaPlayerView extends RemoteCircleView {

	/**
	 * Rest angles for the markers: the draw code subtracts 90, so 0 puts the volume marker at the
	 * top and 180 puts the time marker at the bottom.
	 */
	public static final int DEFAULT_VOLUME = 0;
	public static final int DEFAULT_TIME = 180;
	/**
	 * angleWidth2 is computed once from the initial 60, so changing angleWidth later leaves the
	 * half-width at 30.
	 */
	public float angleWidth = 60;
	public float angleWidth2 = angleWidth / 2;

	private AbstractWINMediaPlayer mediaplayer;
	private boolean hasProgress = true;

	/**
	 * A value of -1 means no drag anchor has been set for the current gesture.
	 */
	private float startDegree = -1;
	private MoveToStartingPositionTask moveToStartTask = null;
	/**
	 * Degrees the finger must turn past the anchor before one step command is sent.
	 */
	private static final int THRESHOLD = 36;

	public RemoteCircleMediaPlayerView(Context context) {
		super(context);
		init(context);
	}

	public RemoteCircleMediaPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RemoteCircleMediaPlayerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Redraws because the centre icons depend on this player through isPlaybackFile.
	 */
	public void setMediaPlayer(AbstractWINMediaPlayer mediaplayer) {
		this.mediaplayer = mediaplayer;
		postInvalidate();
	}

	@Override
	protected void init(Context context) {
		// The markers start away from their rest angles so the return animation posted below
		// visibly moves them into place 500 ms later.
		volDegree = 181;
		timeDegree = 1;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				moveToStartingPosition();

			}
		}, 500);
		// A long press sends the context-navigation action and switches to MODE_LONG; the 0
		// returned by getLongPressArray is not used.
		_longPressed = new Runnable() {
			public void run() {
				MediaPlayerBroadcast.send(context,
						"com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_CONTEXT");
				getLongPressArray();
				setMode(Mode.MODE_LONG);
			}
		};
	}

	/**
	 * Empty hook run at the start of every onDraw.
	 */
	protected void update() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Stops a running return animation so the markers do not drift while the finger is
			// down.
			stopMoveToStart();
		}
			break;
		case MotionEvent.ACTION_UP:
			moveToStartingPosition();
			startDegree = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			// The anchor is set only once per gesture, at the first move in a volume or time mode;
			// ACTION_UP and ACTION_CANCEL reset it to -1.
			if ((mode == Mode.MODE_TIME || mode == Mode.MODE_TIME_TOUCH
					|| mode == Mode.MODE_VOLUME_TOUCH || mode == Mode.MODE_VOLUME)
					&& (startDegree < 0))
				startDegree = degree;

			break;

		case MotionEvent.ACTION_CANCEL: {
			moveToStartingPosition();
			startDegree = -1;
		}
			break;

		}

		// The base view handles the event after this bookkeeping, and its result is returned
		// unchanged.
		boolean result = super.onTouchEvent(event);

		return result;
	}

	@Override
	protected int getLongPressArray() {
		// No real array is required on long press
		return 0;
	}

	@Override
	protected void sendCommandLong(final Mode mode, final int layoutIdentifier) {
		// nothing to be done here
	}

	private void moveToStartingPosition() {
		// Cancels any earlier task first, so two animations do not keep writing the marker fields
		// at once.
		stopMoveToStart();
		moveToStartTask = new MoveToStartingPositionTask();
		moveToStartTask.executeSafe();
	}

	private void stopMoveToStart() {
		if (moveToStartTask != null) {
			moveToStartTask.cancel(true);
		}
	}

	@Override
	protected void sendCommand(Mode mode, double val) {

		if (mode == Mode.MODE_VOLUME || mode == Mode.MODE_VOLUME_TOUCH
				|| mode == Mode.MODE_TIME || mode == Mode.MODE_TIME_TOUCH) {

			// Without an anchor, volume and time modes send nothing.
			if (startDegree >= 0) {

				float degreeTmp = degree;
				float startDegreeTmp = startDegree;

				// When the movement crosses the 0/360 boundary, add 360 to the
				// lower degrees, otherwise 359, 358 would be treated as smaller
				// than 2
				if (startDegree + THRESHOLD >= 360 && degree < startDegree) {
					if (startDegreeTmp < 180)
						startDegreeTmp += 360;
					if (degreeTmp < 180)
						degreeTmp += 360;
				} else if (startDegree - THRESHOLD < 0 && degree > startDegree) {
					if (startDegreeTmp < 180)
						startDegreeTmp += 360;
					if (degreeTmp < 180)
						degreeTmp += 360;
				}

				// positive-> increase
				if (degreeTmp - startDegreeTmp > THRESHOLD) {
					// Moving the anchor to the current degree means each further 36 degrees of
					// turning sends one more step.
					startDegree = degree;
					positive(mode);
				}

				// negative-> decrease
				else if (degreeTmp - startDegreeTmp < -THRESHOLD) {
					startDegree = degree;
					negative(mode);
				}

			}

		} else {
			// Outside the volume and time modes, the same five gestures map to playback actions or
			// to DVD menu navigation, depending on what is playing.
			if (isPlaybackFile()) {
				if (mode == Mode.MODE_CLICK)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.PLAY_PAUSE");
				if (mode == Mode.MODE_LEFT)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.PREVIOUS");
				if (mode == Mode.MODE_RIGHT)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.NEXT");
				if (mode == Mode.MODE_UP)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.FULLSCREEN");
				if (mode == Mode.MODE_DOWN)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.STOP");
			} else {
				if (mode == Mode.MODE_CLICK)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_OK");
				if (mode == Mode.MODE_LEFT)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_LEFT");
				if (mode == Mode.MODE_RIGHT)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_RIGHT");
				if (mode == Mode.MODE_UP)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_UP");
				if (mode == Mode.MODE_DOWN)
					MediaPlayerBroadcast.send(getContext(),
							"com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_DOWN");
			}
		}
	}

	protected boolean isPlaybackFile() {
		// True when no player is set or the player has no DVD; only a player with a DVD is asked
		// about its playback state.
		return mediaplayer != null && mediaplayer.hasDVD() ? mediaplayer
				.isPlaybackFile(getContext()) : true;
	}

	private void negative(Mode mode) {
		// reduce volume
		if (mode == Mode.MODE_VOLUME || mode == Mode.MODE_VOLUME_TOUCH) {
			MediaPlayerBroadcast.send(getContext(),
					"com.lorvavik.remote.win.mediaplayer.action.VOLUME_DOWN");
		}
		// reduce time progress
		else {
			MediaPlayerBroadcast.send(getContext(),
					"com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN");
		}
	}

	private void positive(Mode mode) {
		// increase volume
		if (mode == Mode.MODE_VOLUME || mode == Mode.MODE_VOLUME_TOUCH) {
			MediaPlayerBroadcast.send(getContext(),
					"com.lorvavik.remote.win.mediaplayer.action.VOLUME_UP");
		}
		// increase time progress
		else {
			MediaPlayerBroadcast.send(getContext(),
					"com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP");
		}
	}

	@Override
	protected AbstractIcon getIcon(final Direction direction) {
		// For playback, left, right, up and down give previous, next, fullscreen and stop, and any
		// other direction, including CLICK, gives play. Otherwise each direction gets a DVD
		// direction icon with its own byte, and any other direction gets the DVD click icon.
		return isPlaybackFile() ? direction == Direction.LEFT ? new PrevIcon(
				"") : direction == Direction.RIGHT ? new NextIcon("")
				: direction == Direction.UP ? new BitmapIcon(getContext()
						.getString(R.string.fullscreen),
						R.drawable.ic_action_remote_fullscreen_on)
						: direction == Direction.DOWN ? new StopIcon("")
								: new PlayIcon("") : direction == Direction.LEFT ? new DVDDirectionIcon(
				"", (byte) 3) : direction == Direction.RIGHT ? new DVDDirectionIcon(
				"", (byte) 2) : direction == Direction.UP ? new DVDDirectionIcon(
				"", (byte) 0) : direction == Direction.DOWN ? new DVDDirectionIcon(
				"", (byte) 1) : new DVDClickIcon("");
	}

	@Override
	protected void onDraw(Canvas canvas) {

		update();
		calculate();

		// Moving the origin to the centre lets all rings, arcs and icons below be drawn around (0,
		// 0).
		canvas.translate(w2, h2);

		// Draw order sets layering: the time ring, then the volume ring, then the centre icon on
		// top.
		if (hasProgress)
			drawTimeProgressBar(canvas);
		drawVolumeProgressBar(canvas);
		drawInsideCircle(canvas);
		if (TEST_PROGRESS_TOUCH) {
			drawTimeProgressTouch(canvas);
			drawVolumeProgressTouch(canvas);
		}
		if (TEST_TOUCH && onTouch) {
			drawTesting(canvas);
		}
	}

	@Override
	protected void drawVolumeProgressBar(Canvas canvas) {

		/* DRAW DASHED ARC */
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(t);
		// Dash pattern of 2t drawn and t2 skipped; the rectangle sets the arc inside the outer
		// time ring.
		paint.setPathEffect(new DashPathEffect(
				new float[] { 2 * t, t2 }, 0));
		rectInner = new RectF(-radius + (2 * t) + t2, -radius + (2 * t) + t2,
				radius - (2 * t) - t2, radius - (2 * t) - t2);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(0, 0, innerRadius, paint);
		paint.setColor(BaseColor.getBaseColor(getContext()));
		// The 60-degree arc is centred on the marker: with volDegree 0 it runs from -120 to -60,
		// centred straight up.
		canvas.drawArc(rectInner, volDegree - 90 - angleWidth2, angleWidth,
				false, paint);
		// The paint is shared by all drawing, so the dash effect must be cleared before later
		// strokes.
		paint.setPathEffect(null);

		/* DRAW LINE FOR VOLUME */
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		if ((onTouch && mode == Mode.MODE_VOLUME)
				|| mode == Mode.MODE_VOLUME_TOUCH) {
			// The line runs along the marker angle from radius a inward to radius b = radius - 2t,
			// fading from transparent to the base colour.
			float a = radius - (min / 2f - radius);
			float b = radius - 2 * t;
			float x1 = (float) Math.cos(Math.toRadians(volDegree - 90));
			float y1 = (float) Math.sin(Math.toRadians(volDegree - 90));

			lg = new LinearGradient(x1 * a, y1 * a, x1 * b, y1 * b, Color.TRANSPARENT,
					BaseColor.getBaseColor(getContext()), Shader.TileMode.CLAMP);
			paint.setShader(lg);
			paint.setColor(BaseColor.getBaseColor(getContext()));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(t2);
			canvas.drawLine(x1 * a, y1 * a, x1 * b, y1 * b, paint);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setShader(null);
		}
	}

	@Override
	protected void drawTimeProgressBar(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(t);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(0, 0, radius - t, paint);
		paint.setColor(BaseColor.getBaseColor(getContext()));

		canvas.drawArc(rectOuter, timeDegree - 90 - angleWidth2, angleWidth,
				false, paint);

		// Draw the line to get a visual representation of the the surface where
		// will be clicked
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// && binds before ||, so MODE_TIME_TOUCH draws the line even when onTouch is false.
		if (onTouch && mode == Mode.MODE_TIME || mode == Mode.MODE_TIME_TOUCH) {
			// The line starts just inside the time ring at a = radius - t - t2 and runs out to b =
			// min / 2, fading from the base colour to transparent.
			float a = radius - t - t2;
			float b = min / 2f;
			float x1 = (float) Math.cos(Math.toRadians(timeDegree - 90));
			float y1 = (float) Math.sin(Math.toRadians(timeDegree - 90));

			lg = new LinearGradient(x1 * a, y1 * a, x1 * b, y1 * b,
					BaseColor.getBaseColor(getContext()), Color.TRANSPARENT, Shader.TileMode.CLAMP);
			paint.setShader(lg);
			paint.setColor(BaseColor.getBaseColor(getContext()));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(t2);
			canvas.drawLine(x1 * a, y1 * a, x1 * b, y1 * b, paint);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Clears the shader so later fills on the shared paint are not tinted by the gradient.
			paint.setShader(null);
		}
	}

	/**
	 * Draw Inside Icon
	 */
	@Override
	protected void drawInsideCircle(Canvas canvas) {

		// The icon box is 0.9 by 0.7 of the radius, centred on the origin.
		float w_inside = radius * 0.45f;
		float h_inside = radius * 0.35f;
		int alpha = 0;

		RectF rectInside = new RectF(-w_inside, -h_inside, w_inside, h_inside);

		// Each block below draws the icon for a mode: at alpha when it is the current mode, or at
		// alphaOld when it is the previous mode. When mode and oldMode differ, two icons are drawn
		// and cross-fade.
		if (mode == Mode.MODE_VOLUME || oldMode == Mode.MODE_VOLUME
				|| mode == Mode.MODE_VOLUME_TOUCH
				|| oldMode == Mode.MODE_VOLUME_TOUCH) {
			alpha = this.alpha;
			if (oldMode == Mode.MODE_VOLUME || oldMode == Mode.MODE_VOLUME_TOUCH)
				alpha = this.alphaOld;

			// Volume modes always show the play icon, whether or not a DVD is active.
			AbstractIcon playIcon = new PlayIcon("");
			playIcon.drawIcon(canvas, getContext(), rectInside, alpha);
		}
		if (mode == Mode.MODE_CLICK || oldMode == Mode.MODE_CLICK) {
			alpha = this.alpha;
			if (oldMode == Mode.MODE_CLICK)
				alpha = this.alphaOld;

			AbstractIcon icon = getIcon(Direction.CLICK);
			icon.drawIcon(canvas, getContext(), rectInside, alpha);
			paint.setAlpha(255);
		}
		if (mode == Mode.MODE_RIGHT || oldMode == Mode.MODE_RIGHT) {
			alpha = this.alpha;
			if (oldMode == Mode.MODE_RIGHT)
				alpha = this.alphaOld;
			getIcon(Direction.RIGHT).drawIcon(canvas, getContext(), rectInside,
					alpha);
		}
		if (mode == Mode.MODE_LEFT || oldMode == Mode.MODE_LEFT) {
			alpha = this.alpha;
			if (oldMode == Mode.MODE_LEFT)
				alpha = this.alphaOld;
			getIcon(Direction.LEFT).drawIcon(canvas, getContext(), rectInside,
					alpha);
		}
		if (mode == Mode.MODE_UP || oldMode == Mode.MODE_UP) {
			alpha = this.alpha;
			if (oldMode == Mode.MODE_UP)
				alpha = this.alphaOld;

			AbstractIcon icon = getIcon(Direction.UP);
			if (icon instanceof AbstractTextIcon)
				((AbstractTextIcon) icon).drawIcon(canvas, getContext(), rectInside,
						alpha, false);
			else
				icon.drawIcon(canvas, getContext(), rectInside, alpha);
		}
		if (mode == Mode.MODE_DOWN || oldMode == Mode.MODE_DOWN) {
			alpha = this.alpha;
			if (oldMode == Mode.MODE_DOWN)
				alpha = this.alphaOld;

			AbstractIcon icon = getIcon(Direction.DOWN);
			if (icon instanceof AbstractTextIcon)
				((AbstractTextIcon) icon).drawIcon(canvas, getContext(), rectInside,
						alpha, false);
			else
				icon.drawIcon(canvas, getContext(), rectInside, alpha);
		}
		if ((mode == Mode.MODE_TIME || oldMode == Mode.MODE_TIME
				|| mode == Mode.MODE_TIME_TOUCH
				|| oldMode == Mode.MODE_TIME_TOUCH || mode == Mode.MODE_NONE
				|| oldMode == Mode.MODE_NONE || mode == Mode.MODE_NONE2 || oldMode == Mode.MODE_NONE2)) {
			alpha = this.alpha;
			if ((oldMode == Mode.MODE_TIME || oldMode == Mode.MODE_TIME_TOUCH
					|| oldMode == Mode.MODE_NONE || oldMode == Mode.MODE_NONE2)
					&& (mode != Mode.MODE_TIME && mode != Mode.MODE_TIME_TOUCH
							&& mode != Mode.MODE_NONE && mode != Mode.MODE_NONE2))
				alpha = this.alphaOld;

			// Switching between time and resting modes keeps the icon fully opaque instead of
			// fading it, as does any change from or to a fling within this block.
			if ((mode == Mode.MODE_TIME || mode == Mode.MODE_TIME_TOUCH
					|| mode == Mode.MODE_NONE || mode == Mode.MODE_NONE2)
					&& (oldMode == Mode.MODE_TIME
							|| oldMode == Mode.MODE_TIME_TOUCH
							|| oldMode == Mode.MODE_NONE || oldMode == Mode.MODE_NONE2)
					|| mode == Mode.MODE_FLING || oldMode == Mode.MODE_FLING)
				alpha = 255;

			AbstractIcon icon = getIcon(Direction.CLICK);
			icon.drawIcon(canvas, getContext(), rectInside, alpha);
		}
	}

	public void disableProgress() {
		// Only read in onDraw, so the time ring disappears at the next redraw; nothing is
		// invalidated here.
		hasProgress = false;
	}

	/**
	 * Task to animate the volume and time markers back to their starting
	 * positions.
	 */
	private class MoveToStartingPositionTask extends
			MyAsyncTask<Void, Void, Void> {

		private static final int STEPS = 25;

		@Override
		protected Void doInBackground(Void... params) {
			// The volume difference is measured from 0 and the time difference from 180, so each
			// step scales both offsets toward their rest angles.
			float differenceVolume = volDegree - DEFAULT_VOLUME;
			float differenceTime = timeDegree - DEFAULT_TIME;

			// Above 180 degrees the volume marker returns through 360: difference = volDegree -
			// 360, so 181 gives -179, and the first step puts it at -143.2.
			if (volDegree > DEFAULT_TIME) {
				differenceVolume = -((DEFAULT_VOLUME - volDegree) + 180 + 180);
			}
			float multiplier = 1.0f;
			float direction = 0.8f;
			// The offset shrinks by 0.8 each step, and 0.8^25 is about 0.0038, so a 179-degree
			// offset ends under one degree away after about one second of 40 ms steps.
			for (int i = 0; i < STEPS; i++) {
				if (isCancelled())
					break;

				// move the progress
				multiplier *= direction;
				volDegree = DEFAULT_VOLUME + multiplier * differenceVolume;
				timeDegree = DEFAULT_TIME + multiplier * differenceTime;
				publishProgress();

				// let the ui update
				try {
					// Cancelling with interruption can wake this sleep; the exception is ignored,
					// and the isCancelled check at the top of the loop ends it.
					Thread.sleep(40);
				} catch (Exception exception) {
					// nothing to do here
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// The loop already wrote the marker fields, so progress only needs a redraw request.
			postInvalidate();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Snaps both markers exactly onto their rest angles, removing the small offset the
			// geometric steps leave behind.
			volDegree = DEFAULT_VOLUME;
			timeDegree = DEFAULT_TIME;
			postInvalidate();
		}
	}
}
