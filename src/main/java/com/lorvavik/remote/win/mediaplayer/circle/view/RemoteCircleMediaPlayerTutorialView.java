/*
 * Shows a tutorial on the circular media-player remote. It steps the user through a fixed series
 * of gestures and draws a guide for the current step on top of the parent's drawing. The current
 * step is kept in tut. sendCommand compares each command the parent reports with that step and
 * calls nextMode on a match. nextMode advances through setTutorialMode, which tells the listener
 * and requests a redraw. setTutorialMode uses listener without a null check, so setListener has to
 * run before any step change.
 */
package com.lorvavik.remote.win.mediaplayer.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lorvavik.remote.view.circle.Mode;
import com.lorvavik.remote.win.mediaplayer.circle.tutorial.FragmentPlayerRemoteTutorial;
import com.lorvavik.remote.win.mediaplayer.circle.tutorial.ModePlayerRemoteTutorial;
import com.lorvavik.remote.win.mediaplayer.circle.tutorial.TutorialPlayerRemoteModeChangedListener;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;

public class RemoteCircleMediaPlayerTutorialView extends RemoteCircleMediaPlayerView {

	
	/**
	 * The starting step matches no branch in onDraw, so no guide is drawn until the tutorial
	 * advances.
	 */
	private ModePlayerRemoteTutorial tut = ModePlayerRemoteTutorial.START;
	private FragmentPlayerRemoteTutorial tutorialFragment;
	private TutorialPlayerRemoteModeChangedListener listener = null;


	public RemoteCircleMediaPlayerTutorialView(Context context) {
		super(context);
		init(context);
	}
	
	public RemoteCircleMediaPlayerTutorialView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RemoteCircleMediaPlayerTutorialView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	

	@Override
	protected void init(Context context) {
		super.init(context);
		
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The mode is the gesture the parent is currently tracking. Each guide shows only while
		// the mode is none, click or the step's own direction, so any other gesture hides it.
		Mode m = getMode();
		
		if (tut == ModePlayerRemoteTutorial.NEXT_CLICK) {
			if (m == Mode.MODE_NONE || m == Mode.MODE_CLICK) {
				// A touch at (0,0) counts as no touch and puts the marker at the centre. Otherwise
				// view coordinates become offsets from the centre by subtracting w/2 and h/2,
				// which is the frame the guides are drawn in.
				if (touch.x == 0 && touch.y == 0)
					drawTouchArea(canvas,0,0);
				else
					drawTouchArea(canvas,touch.x - w/2 , touch.y - h/2);
			}
				
		}
	
		else if (tut == ModePlayerRemoteTutorial.NEXT_SWIPE) {
			if (m == Mode.MODE_NONE || m == Mode.MODE_CLICK || m == Mode.MODE_RIGHT) {
				// Colour 0 is fully transparent, so the line fades from the base colour at its
				// start point, which is also where the dot is drawn, to nothing at one radius
				// away.
				RadialGradient rg = new RadialGradient(-radius/2, 0, radius, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(-radius / 2, 0, radius / 2, 0, paint);
				paint.setShader(null);
				drawCircle(canvas,-radius / 2, 0);
				// The marker is clamped to the segment from -radius/2 to radius/2. For example,
				// with radius 200, w 400 and touch.x 350, xPos is 150, which is above 100, so the
				// marker is drawn at 100. When there is no touch, the marker sits at the start
				// point, -100.
				float xPos = (touch.x - w / 2);
				if (xPos < radius / 2
						&& xPos > -radius / 2) 
				{
					drawTouchArea(canvas,xPos, 0);
				} else if (touch.x == 0 || xPos < -radius / 2) 
				{
					drawTouchArea(canvas,-radius / 2, 0);
				}
				else if (xPos > radius / 2) {
					drawTouchArea(canvas,radius / 2, 0);
				}
			}
		}
	
		else if (tut == ModePlayerRemoteTutorial.BACK_SWIPE) {
			if (m == Mode.MODE_NONE || m == Mode.MODE_CLICK || m == Mode.MODE_LEFT) {
				// This mirrors the forward swipe: the segment starts at the right end, and an
				// untouched or overshooting marker snaps to radius/2.
				RadialGradient rg = new RadialGradient(radius/2, 0, radius, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(radius / 2, 0, -radius / 2, 0, paint);
				paint.setShader(null);
				drawCircle(canvas,radius / 2, 0);
				float xPos = (touch.x - w / 2);
				if (xPos < radius / 2
						&& xPos > -radius / 2) 
				{
					drawTouchArea(canvas,xPos, 0);
				} else if (touch.x == 0 || xPos > radius / 2) 
				{
					drawTouchArea(canvas,radius / 2, 0);
				}
				else if (xPos < -radius / 2) {
					drawTouchArea(canvas,-radius / 2, 0);
				}
			}
		}
	
		else if (tut == ModePlayerRemoteTutorial.MINIMIZE) {
			if (m == Mode.MODE_NONE || m == Mode.MODE_CLICK || m == Mode.MODE_DOWN) {
				RadialGradient rg = new RadialGradient(0, -radius/2, radius, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(0, -radius / 2, 0, radius / 2, paint);
				paint.setShader(null);
				drawCircle(canvas,0, -radius / 2);
				
				// Screen y grows downward, so -radius/2 is the top of the segment, where this
				// swipe starts. Here too the no-touch test looks at touch.x only.
				float yPos = (touch.y - h / 2);
				if (yPos < radius / 2
						&& yPos > -radius / 2) 
				{
					drawTouchArea(canvas,0, yPos);
				} else if (touch.x == 0 || yPos < -radius / 2) 
				{
					drawTouchArea(canvas,0, -radius / 2);
				}
				else if (yPos > radius / 2) {
					drawTouchArea(canvas,0, radius / 2);
				}
			}
		}
		else if (tut == ModePlayerRemoteTutorial.FULLSCREEN) {
			if (m == Mode.MODE_NONE || m == Mode.MODE_CLICK || m == Mode.MODE_UP) {
				// This is the downward guide reversed: it starts at the bottom and is followed
				// upward.
				RadialGradient rg = new RadialGradient(0, radius/2, radius, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(0, radius / 2, 0, -radius / 2, paint);
				paint.setShader(null);
				drawCircle(canvas,0, radius / 2);
				
				float yPos = (touch.y - h / 2);
				if (yPos < radius / 2
						&& yPos > -radius / 2) 
				{
					drawTouchArea(canvas,0, yPos);						
				} else if (touch.x == 0 || yPos > radius / 2) 
				{
					drawTouchArea(canvas,0, radius / 2);
				} 
				else if (yPos < -radius / 2) {
					drawTouchArea(canvas,0, -radius / 2);
				}
				
			}
		}
		
		else if (tut == ModePlayerRemoteTutorial.PROGRESS_TOUCH) {
			drawTimeProgressTouch(canvas);
		}
		
		else if (tut == ModePlayerRemoteTutorial.PROGRESS_IN_OUT) {
			float yPos = (touch.y - h / 2);
			float xPos = (touch.x - w / 2);
			// radius times the square root of 2 reaches a corner of a square with half-side
			// radius. For example, radius 100 gives oR of about 141.4.
			float oR = (float) (Math.sqrt(2) * radius);
			// atan gives -90..90. Adding 90, and another 180 for the left half, turns this into a
			// clockwise angle from the top on screen. For example, xPos 0 and yPos -50 give
			// atan(-infinity) = -90, so degree is 0; the later cos and sin of -90 degrees give (0,
			// -1), which points up.
			float degree = (float) Math.toDegrees(Math.atan(yPos / xPos)) + 90;
			if (xPos < 0)
				degree += 180;
			RadialGradient rg = new RadialGradient(0, 0, oR, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
			paint.setShader(rg);
			if (touch.x == 0 && touch.y == 0) {
				// With no touch, a fixed diagonal toward the bottom-right is shown as the example
				// direction.
				canvas.drawLine(0, 0, radius, radius, paint);
				paint.setShader(null);
				drawTouchArea(canvas,0, 0);
				drawCircle(canvas,0, 0);
			}
			else {
				float x2 = (float) Math.cos(Math.toRadians(degree - 90 ));
				float y2 = (float) Math.sin(Math.toRadians(degree - 90 ));
				
				canvas.drawLine(0, 0, x2 * oR, y2 * oR, paint);
				paint.setShader(null);
				
				// The marker follows the finger along the ray but is held on the circle of radius
				// oR once the finger goes beyond it.
				double distance = Math.sqrt(Math.pow(0 - xPos,2) + Math.pow(0 - yPos, 2));
				if (distance > oR) {
					drawTouchArea(canvas,x2 * oR, y2 * oR);
				}
				else {
					drawTouchArea(canvas,xPos, yPos);
				}
				drawCircle(canvas,0, 0);
			}
		}
		else if (tut == ModePlayerRemoteTutorial.VOLUME_TOUCH) {
			drawVolumeProgressTouch(canvas);			
		}
		else if (tut == ModePlayerRemoteTutorial.VOLUME_OUT_IN) {
			float yPos = (touch.y - h / 2);
			float xPos = (touch.x - w / 2);
			float oR = (float) (Math.sqrt(2) * radius);
			float degree = (float) Math.toDegrees(Math.atan(yPos / xPos)) + 90;
			if (xPos < 0)
				degree += 180;
			// The colour order is reversed here: transparent at the centre and full colour at oR.
			// The dot is drawn at the outer end, which marks this inward gesture's starting point.
			RadialGradient rg = new RadialGradient(0, 0, oR, 0, BaseColor.getBaseColor(getContext()), Shader.TileMode.CLAMP);
			paint.setShader(rg);
			// This stroke width is set only in this branch and stays on the shared paint
			// afterwards.
			paint.setStrokeWidth(t);
			
			if (touch.x == 0 && touch.y == 0) {
				canvas.drawLine(0, 0, radius, radius, paint);
				paint.setShader(null);
				drawCircle(canvas,radius, radius);
				drawTouchArea(canvas,radius, radius);
			}
			else {
				float x2 = (float) Math.cos(Math.toRadians(degree - 90));
				float y2 = (float) Math.sin(Math.toRadians(degree - 90));
				canvas.drawLine(0, 0, x2 * oR, y2 * oR, paint);
				paint.setShader(null);
				
				drawCircle(canvas,x2 * oR, y2 * oR);
				
				
				double distance = Math.sqrt(Math.pow(0 - xPos,2) + Math.pow(0 - yPos, 2));
				if (distance > oR) {
					drawTouchArea(canvas,x2 * oR, y2 * oR);
				}
				else {
					drawTouchArea(canvas,xPos, yPos);
				}
			}
		}
	
	}

	/**
	 * The dot has radius t2. The fill style stays set on the shared paint after this call.
	 */
	private void drawCircle(Canvas canvas,float cx, float cy) {
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(cx, cy, t2, paint);
	}

	@Override
	protected void sendCommand(Mode mode, double val) {
		// A command moves the tutorial on only when it is the gesture the current step asks for;
		// all others are ignored here.
		if (mode == Mode.MODE_CLICK) {
			if (tut == ModePlayerRemoteTutorial.NEXT_CLICK)
				nextMode();
		}
		else if (mode == Mode.MODE_LEFT) {
			if (tut == ModePlayerRemoteTutorial.BACK_SWIPE)
				nextMode();
		}
		else if (mode == Mode.MODE_RIGHT) {
			if (tut == ModePlayerRemoteTutorial.NEXT_SWIPE)
				nextMode();
		}
		else if (mode == Mode.MODE_UP) {
			if (tut == ModePlayerRemoteTutorial.FULLSCREEN)
				nextMode();
		}
		else if (mode == Mode.MODE_DOWN) {
			if (tut == ModePlayerRemoteTutorial.MINIMIZE)
				nextMode();
		}
		else if (mode == Mode.MODE_VOLUME || mode == Mode.MODE_VOLUME_TOUCH) {
			// Volume and time each come in a touch form and a drag form, and each form completes
			// only its own step.
			if (tut == ModePlayerRemoteTutorial.VOLUME_TOUCH && mode == Mode.MODE_VOLUME_TOUCH)
				nextMode();
			else if (tut == ModePlayerRemoteTutorial.VOLUME_OUT_IN && mode == Mode.MODE_VOLUME)
				nextMode();
		}
		else if (mode == Mode.MODE_TIME || mode == Mode.MODE_TIME_TOUCH) {
			if (tut == ModePlayerRemoteTutorial.PROGRESS_TOUCH && mode == Mode.MODE_TIME_TOUCH)
				nextMode();
			else if (tut == ModePlayerRemoteTutorial.PROGRESS_IN_OUT && mode == Mode.MODE_TIME)
				nextMode();
		}
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new task is started on each attach and cancelled on detach, so one runs per
		// attachment.
		task = new TutorialTask();
		task.executeSafe();
	}

	private TutorialTask task;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passing true asks for the running thread to be interrupted as well.
		if (task != null)
			task.cancel(true);
	}
	
	// Idles in the background until cancelled when the view is detached.
	public class TutorialTask extends MyAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The interrupt from cancel is swallowed on purpose; the loop ends only once the task
			// reports cancelled.
			while (!isCancelled()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			return null;
		}
		
	}

	/**
	 * Steps advance in a fixed order, and FINISH wraps back to START. Any other value leaves the
	 * step unchanged.
	 */
	public void nextMode() {
		if (tut == ModePlayerRemoteTutorial.START)
			setTutorialMode(ModePlayerRemoteTutorial.NEXT_CLICK);
		else if (tut == ModePlayerRemoteTutorial.NEXT_CLICK)
			setTutorialMode(ModePlayerRemoteTutorial.NEXT_SWIPE);
		else if (tut == ModePlayerRemoteTutorial.NEXT_SWIPE)
			setTutorialMode(ModePlayerRemoteTutorial.BACK_SWIPE);
		else if (tut == ModePlayerRemoteTutorial.BACK_SWIPE)
			setTutorialMode(ModePlayerRemoteTutorial.MINIMIZE);
		else if (tut == ModePlayerRemoteTutorial.MINIMIZE)
			setTutorialMode(ModePlayerRemoteTutorial.FULLSCREEN);
		else if (tut == ModePlayerRemoteTutorial.FULLSCREEN)
			setTutorialMode(ModePlayerRemoteTutorial.PROGRESS_TOUCH);
		else if (tut == ModePlayerRemoteTutorial.PROGRESS_TOUCH)
			setTutorialMode(ModePlayerRemoteTutorial.PROGRESS_IN_OUT);
		else if (tut == ModePlayerRemoteTutorial.PROGRESS_IN_OUT)
			setTutorialMode(ModePlayerRemoteTutorial.VOLUME_TOUCH);
		else if (tut == ModePlayerRemoteTutorial.VOLUME_TOUCH)
			setTutorialMode(ModePlayerRemoteTutorial.VOLUME_OUT_IN);
		else if (tut == ModePlayerRemoteTutorial.VOLUME_OUT_IN)
			setTutorialMode(ModePlayerRemoteTutorial.FINISH);
		else if (tut == ModePlayerRemoteTutorial.FINISH)
			setTutorialMode(ModePlayerRemoteTutorial.START);
	}
	
	public void setTutorialMode(ModePlayerRemoteTutorial m) {
		tut = m;
		// The listener is told before the redraw is requested. postInvalidate is the invalidate
		// call that may be made from a thread other than the UI thread.
		listener.onModeChanged(tut);
		postInvalidate();
	}

	public ModePlayerRemoteTutorial getTutorialMode() {
		return tut;
	}
	


	public void setTutorialFragment(FragmentPlayerRemoteTutorial fragmentTutorial) {
		tutorialFragment = fragmentTutorial;		
	}

	/**
	 * The fragment is stored as the listener, so it must implement the listener interface. It is
	 * told the current step at once so it starts in sync with the view.
	 */
	public void setListener(FragmentPlayerRemoteTutorial fragmentTutorial) {
		listener = fragmentTutorial;
		listener.onModeChanged(tut);
	}

}
