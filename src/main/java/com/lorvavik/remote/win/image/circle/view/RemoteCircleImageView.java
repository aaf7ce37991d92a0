/*
 * A circular remote control for an image viewer that turns gestures into broadcast actions: next,
 * back, volume steps, rotation, fullscreen and minimize. The inherited mode value decides which
 * action a touch produces. Dragging around the time or volume ring records a reference angle on
 * the first move event. sendCommand then fires one step each time the finger travels more than
 * THRESHOLD degrees from that reference, and re-bases it. The ring markers do not follow any real
 * progress: after a short delay at start and after every release, MoveToStartingPositionTask eases
 * volDegree and timeDegree back to their rest angles, and a new touch cancels that easing.
 */
package com.lorvavik.remote.win.image.circle.view;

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
import com.lorvavik.mediaplayer.icon.NextIcon;
import com.lorvavik.mediaplayer.icon.PrevIcon;
import com.lorvavik.remote.view.circle.Direction;
import com.lorvavik.remote.view.circle.Mode;
import com.lorvavik.remote.view.circle.RemoteCircleView;
import com.lorvavik.remote.win.image.ImageBroadcast;
import com.lorvavik.remote.win.image.R;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;

public class RemoteCircleImageView extends RemoteCircleView {

	/**
	 * Rest angles for the time and volume markers; the easing task moves toward them, and
	 * onPostExecute snaps to them exactly.
	 */
	public static final int DEFAULT_TIME = 180;
	public static final int DEFAULT_VOLUME = 0;
	/**
	 * Degrees the finger must travel from startDegree before one step is sent; a 40-degree sweep
	 * sends one step, a 30-degree sweep sends none.
	 */
	private static final int THRESHOLD = 36;
	
	public float angleWidth = 60;
	/**
	 * Half the arc sweep, used to centre the arc on the marker; it is computed once from
	 * angleWidth's initial value, so changing angleWidth later needs this updated too.
	 */
	public float angleWidth2 = angleWidth / 2; 
	
	/**
	 * Reference angle for ring drags; -1 means none, so the next move event in a ring mode records
	 * the current degree.
	 */
	private float startDegree = -1;
	
	/**
	 * Kept so that a new touch or a new animation can cancel the easing already running.
	 */
	private MoveToStartingPositionTask moveToStartTask = null;
	
	public RemoteCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RemoteCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RemoteCircleImageView(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void init(Context context) {
		// Starting about half a turn from the rest angles (181 against 0, 1 against 180) makes the
		// delayed animation sweep both markers visibly into place.
		volDegree = 181;
		timeDegree = 1;
		
		// After 500 ms the first return-to-rest animation starts, on the thread that built the
		// view.
		new Handler().postDelayed(
			new Runnable() {
				@Override
				public void run() {
					moveToStartingPosition();
				}
			}
		, 500);		
	}

	@Override
	protected void update() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class handles the event first, so any mode or degree it updates is current for
		// the cases below.
		boolean result = super.onTouchEvent(event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops the markers moving so the easing does not run during a drag.
			stopMoveToStart();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release sends the markers home and clears the reference, so the next drag starts
			// from its own first move.
			moveToStartingPosition();
			startDegree = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the first move in a ring mode sets the reference; sendCommand moves it after
			// each step.
			if ((this.mode == Mode.MODE_TIME 
					|| this.mode == Mode.MODE_TIME_TOUCH
					|| this.mode == Mode.MODE_VOLUME_TOUCH 
					|| this.mode == Mode.MODE_VOLUME) && startDegree < 0) {
				startDegree = this.degree;
			}
			break;
		}
				
		return result;
	}
	
	@Override
	protected int getLongPressArray() {
		return R.array.circle_image_long_array;
	}
	
	@Override
	protected void sendCommandLong(Mode mode, int pos) {
		if (pos == 0) {
			ImageBroadcast.send(getContext(), "com.lorvavik.remote.win.image.action.FULLSCREEN");
		} else if (pos == 1) {
			ImageBroadcast.send(getContext(), "com.lorvavik.remote.win.image.action.MINIMIZE");
		}
	}
	
	private void moveToStartingPosition(){
		// Cancelling first leaves at most one task writing the marker angles.
		stopMoveToStart();
		moveToStartTask = new MoveToStartingPositionTask();
		moveToStartTask.executeSafe();
	}
	
	private void stopMoveToStart(){
		if (moveToStartTask != null){
			moveToStartTask.cancel(true);
		}
	}
	
	/**
	 * Ring modes turn angular travel into steps; the direction modes map straight to actions:
	 * click and right send NEXT, left sends BACK, up ROTATE_RIGHT and down ROTATE_LEFT.
	 */
	@Override
	protected void sendCommand(Mode mode, double val) {
		
		if (mode == Mode.MODE_VOLUME
				|| mode == Mode.MODE_VOLUME_TOUCH
				|| mode == Mode.MODE_TIME
				|| mode == Mode.MODE_TIME_TOUCH) {
			// No ring step is possible until onTouchEvent has recorded a reference.
			if (startDegree >= 0){
				float degreeTmp = degree;
				float startDegreeTmp = startDegree;
				// shift both angles past 360 when the movement wraps around 0 degrees
				if (startDegree + THRESHOLD >= 360 && degree < startDegree){
					// Example: start 350, finger at 30 gives degreeTmp 390, a difference of 40 and
					// a positive step; a finger at 20 gives only 30.
					if (startDegreeTmp < 180f)
						startDegreeTmp += 360f;
					if (degreeTmp < 180f)
						degreeTmp += 360f;
				} else if (startDegree - THRESHOLD < 0 && degree > startDegree){
					// Mirror case: start 10, finger at 330 makes the start 370 and the difference
					// -40, a negative step; a finger at 50 shifts both angles (370 and 410) and
					// still reads +40.
					if (startDegreeTmp < 180f)
						startDegreeTmp += 360f;
					if (degreeTmp < 180f)
						degreeTmp += 360f;
				}				
				
				// Re-basing after each step makes a long sweep send one step per threshold
				// crossed, not one per move event.
				if (degreeTmp - startDegreeTmp > THRESHOLD){
					startDegree = degree;					
					positive(mode);
				} else if (degreeTmp - startDegreeTmp < -THRESHOLD){
					startDegree = degree;
					negative(mode);
				}
			}
			
		} else if (mode == Mode.MODE_CLICK) {
			positive(mode);			
		} else if (mode == Mode.MODE_LEFT) {
			negative(mode);
		} else if (mode == Mode.MODE_RIGHT) {
			positive(mode);
		} else if (mode == Mode.MODE_UP) {
			rotateRight(mode);			
		} else if (mode == Mode.MODE_DOWN) {
			rotateLeft(mode);
		}		
	}

	@Override
	protected boolean isPlaybackFile() {
		return false;
	}
		
	/**
	 * Volume modes send volume down; every other caller, including the time ring, sends BACK.
	 */
	private void negative(Mode mode) {
		if (mode == Mode.MODE_VOLUME || mode == Mode.MODE_VOLUME_TOUCH) {			
			ImageBroadcast.send(getContext(), "com.lorvavik.remote.win.image.action.VOLUME_DOWN");
		} else {
			ImageBroadcast.send(getContext(), "com.lorvavik.remote.win.image.action.BACK");
		}
	}

	/**
	 * Volume modes send volume up; every other caller, including the time ring and click, sends
	 * NEXT.
	 */
	private void positive(Mode mode) {
		if (mode == Mode.MODE_VOLUME || mode == Mode.MODE_VOLUME_TOUCH) {
			ImageBroadcast.send(getContext(), "com.lorvavik.remote.win.image.action.VOLUME_UP");			
		} else {
			ImageBroadcast.send(getContext(), "com.lorvavik.remote.win.image.action.NEXT");
		}
	}
	
	private void rotateLeft(Mode mode) {
		ImageBroadcast.send(getContext(), "com.lorvavik.remote.win.image.action.ROTATE_LEFT");
	}

	private void rotateRight(Mode mode) {
		ImageBroadcast.send(getContext(), "com.lorvavik.remote.win.image.action.ROTATE_RIGHT");		
	}
	
	@Override
	protected AbstractIcon getIcon(Direction d) {
		// Any direction not listed, such as CLICK, falls back to the next icon.
		return d == Direction.LEFT ? new PrevIcon("")
				: d == Direction.RIGHT ? new NextIcon("")
				: d == Direction.UP ? new BitmapIcon(getContext().getString(R.string.rotate_right), R.drawable.ic_action_remote_rotate_right)
				: d == Direction.DOWN ? new BitmapIcon(getContext().getString(R.string.rotate_left), R.drawable.ic_action_remote_rotate_left)
				: new NextIcon("");
	}
	
	@Override 
	protected void onDraw(Canvas canvas) { 		
		update();
		calculate();
		
		// All later coordinates are relative to (w2, h2), so the circles centre on 0,0 and the
		// marker lines use cos and sin of the angle directly.
		canvas.translate(w2, h2);

		// Order matters: the volume ring and the centre icon paint over the time ring.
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
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(t);
		// Dashes 2t long with gaps of t2 break the inner ring into segments.
		paint.setPathEffect(new DashPathEffect(new float[] { 2 * t, t2 }, 0));
		rectInner = new RectF(-radius + 2 * t + t2, -radius + 2 * t + t2,
				radius - 2 * t - t2, radius - 2 * t - t2);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(0, 0, innerRadius, paint);
		paint.setColor(BaseColor.getBaseColor(getContext()));
		// Canvas angles start at 3 o'clock, so subtracting 90 puts 0 at the top; volDegree 0 draws
		// the arc from -120 to -60.
		canvas.drawArc(rectInner, volDegree-90 - angleWidth2, angleWidth, false, paint);
		
		paint.setPathEffect(null);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// Because && binds before ||, MODE_VOLUME_TOUCH draws the indicator even without onTouch,
		// while MODE_VOLUME needs onTouch.
		if (onTouch && mode == Mode.MODE_VOLUME || mode == Mode.MODE_VOLUME_TOUCH) {
			float inner = radius - (min / 2 - radius);
			float outer = radius - 2 * t;

			float x2 = (float) Math.cos(Math.toRadians(volDegree - 90));
			float y2 = (float) Math.sin(Math.toRadians(volDegree - 90));
			
			// The line fades from transparent inside to the base colour at the ring, along the
			// marker's direction.
			lg = new LinearGradient(x2 * inner, y2 * inner, x2 * outer, y2
					* outer, Color.TRANSPARENT,
					BaseColor.getBaseColor(getContext()), Shader.TileMode.CLAMP);
			paint.setShader(lg);
			paint.setColor(BaseColor.getBaseColor(getContext()));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(t2);
			canvas.drawLine(x2 * inner, y2 * inner, x2 * outer, y2
					* outer, paint);
			
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Clearing the shader keeps later drawing in this pass from inheriting the gradient.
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

		// With the same shift, timeDegree 180 centres the arc at 6 o'clock.
		canvas.drawArc(rectOuter, timeDegree-90 - angleWidth2, angleWidth, false, paint);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		if (onTouch && mode == Mode.MODE_TIME || mode == Mode.MODE_TIME_TOUCH) {
			float inner = radius - t - t2;
			float outer = min / 2;

			float x2 = (float) Math.cos(Math.toRadians(timeDegree - 90));
			float y2 = (float) Math.sin(Math.toRadians(timeDegree - 90));

			// Opposite fade: base colour at the ring, transparent toward min / 2.
			lg = new LinearGradient(x2 * inner, y2 * inner, x2 * outer, y2
					* outer, BaseColor.getBaseColor(getContext()),
					Color.TRANSPARENT, Shader.TileMode.CLAMP);
			paint.setShader(lg);
			paint.setColor(BaseColor.getBaseColor(getContext()));
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(t2);
			canvas.drawLine(x2 * inner, y2 * inner, x2 * outer, y2
					* outer, paint);
			
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setShader(null);
		} 
	}

	/**
	 * Cross-fades the centre icon: the current mode's icon is drawn with alpha and oldMode's icon
	 * with alphaOld, so both can show during a mode change.
	 */
	@Override
	protected void drawInsideCircle(Canvas canvas) {
		int a;
		float x = radius * 0.45f;
		float y = radius * 0.35f;
		RectF rectInside = new RectF(-x, -y, x, y);

		if (mode == Mode.MODE_VOLUME || oldMode == Mode.MODE_VOLUME 
				|| mode == Mode.MODE_VOLUME_TOUCH || oldMode == Mode.MODE_VOLUME_TOUCH) {
			a = alpha;
			if (oldMode == Mode.MODE_VOLUME
					|| oldMode == Mode.MODE_VOLUME_TOUCH)
				a = alphaOld;

			getIcon(Direction.RIGHT).drawIcon(canvas, getContext(), rectInside, a);
		}

        if (mode == Mode.MODE_CLICK || oldMode == Mode.MODE_CLICK) {
            a = alpha;
            if (oldMode == Mode.MODE_CLICK)
                a = alphaOld;

            getIcon(Direction.CLICK).drawIcon(canvas, getContext(), rectInside, a);
            // Restores the shared paint to opaque for the drawing that follows.
            paint.setAlpha(255);
        }

		if (mode == Mode.MODE_RIGHT || oldMode == Mode.MODE_RIGHT) {
			a = alpha;
			if (oldMode == Mode.MODE_RIGHT)
				a = alphaOld;

			getIcon(Direction.RIGHT).drawIcon(canvas, getContext(), rectInside, a);
		}

		if (mode == Mode.MODE_LEFT || oldMode == Mode.MODE_LEFT) {
			a = alpha;
			if (oldMode == Mode.MODE_LEFT)
				a = alphaOld;
			getIcon(Direction.LEFT).drawIcon(canvas, getContext(), rectInside, a);
		}

		if (mode == Mode.MODE_UP || oldMode == Mode.MODE_UP) {
			a = alpha;
			if (oldMode == Mode.MODE_UP)
				a = alphaOld;
			
			AbstractIcon icon = getIcon(Direction.UP);
			// A text icon gets the extra false argument; any other icon draws normally.
			if (icon instanceof AbstractTextIcon){
				AbstractTextIcon txtIcon = (AbstractTextIcon)icon;
				txtIcon.drawIcon(canvas, getContext(), rectInside, a, false);
			} else {
				icon.drawIcon(canvas, getContext(), rectInside, a);
			}
		}

		if (mode == Mode.MODE_DOWN || oldMode == Mode.MODE_DOWN) {
			a = alpha;
			if (oldMode == Mode.MODE_DOWN)
				a = alphaOld;
			
			AbstractIcon icon = getIcon(Direction.DOWN);
			if (icon instanceof AbstractTextIcon){
				AbstractTextIcon txtIcon = (AbstractTextIcon)icon;
				txtIcon.drawIcon(canvas, getContext(), rectInside, a, false);
			} else {
				icon.drawIcon(canvas, getContext(), rectInside, a);
			}
		}

		// Time, none and none2 share one icon, so a change inside this group, or any fling, keeps
		// it at 255 instead of fading it out and back in.
		if (mode == Mode.MODE_TIME || oldMode == Mode.MODE_TIME 
				|| mode == Mode.MODE_TIME_TOUCH || oldMode == Mode.MODE_TIME_TOUCH
				|| mode == Mode.MODE_NONE || oldMode == Mode.MODE_NONE
				|| mode == Mode.MODE_NONE2 || oldMode == Mode.MODE_NONE2) {
			a = alpha;
			if ((oldMode == Mode.MODE_TIME
					|| oldMode == Mode.MODE_TIME_TOUCH
					|| oldMode == Mode.MODE_NONE
					|| oldMode == Mode.MODE_NONE2) 
					&& mode != Mode.MODE_TIME
					&& mode != Mode.MODE_TIME_TOUCH
					&& mode != Mode.MODE_NONE
					&& mode != Mode.MODE_NONE2)
				a = alphaOld;
			if ((mode == Mode.MODE_TIME
					|| mode == Mode.MODE_TIME_TOUCH
					|| mode == Mode.MODE_NONE
					|| mode == Mode.MODE_NONE2)
					&& (oldMode == Mode.MODE_TIME
					|| oldMode == Mode.MODE_TIME_TOUCH
					|| oldMode == Mode.MODE_NONE
					|| oldMode == Mode.MODE_NONE2)
					|| mode == Mode.MODE_FLING
					|| oldMode == Mode.MODE_FLING)
				a = 255;
			getIcon(Direction.RIGHT).drawIcon(canvas, getContext(), rectInside, a);
		}
	}
	
	private class MoveToStartingPositionTask extends MyAsyncTask<Void, Void, Void>{

		private final static int STEPS = 25;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Distances are taken once, from the angles when the task starts.
			float differenceVolume = DEFAULT_VOLUME - volDegree;
			float differenceTime = DEFAULT_TIME - timeDegree;
			
			// move the volume marker the short way round, through 360 degrees
			if (volDegree > 180){
				// Example: volDegree 181 gives 179 instead of -181, so the marker moves forward
				// through 360; the values along the way are negative (-143.2 after the first
				// step), and the arc drawing treats them as the same direction.
				differenceVolume = DEFAULT_VOLUME + 360 - volDegree;
			}
			
			float speed = 0.8f;
			float multiplier = 1;
			
			for (int i=0; i<STEPS && !isCancelled(); i++){	
				// Each step keeps 80% of the remaining distance: after 25 steps of 40 ms, 0.8^25 ≈
				// 0.0038 of it is left, about 0.7 degrees of 179.
				multiplier *= speed;
				volDegree = DEFAULT_VOLUME - differenceVolume*multiplier;
				timeDegree = DEFAULT_TIME - differenceTime*multiplier;
				publishProgress();
				// A failed or interrupted sleep is ignored; the isCancelled check in the loop
				// condition decides whether to go on.
				try {
	        		Thread.sleep(40);
	        	} catch (Exception e){}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values){
			postInvalidate();
		}			
		
		@Override
		protected void onPostExecute(Void result){
			// Snaps to the exact rest angles, removing the small remainder the easing leaves.
			volDegree = DEFAULT_VOLUME;
			timeDegree = DEFAULT_TIME;
	    	postInvalidate();	
		}
	}	
}
