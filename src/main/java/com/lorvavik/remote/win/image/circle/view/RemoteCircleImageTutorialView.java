/*
 * Turns the circular remote image control into an interactive tutorial that teaches one gesture
 * per step. onDraw lets the superclass draw first, then overlays a hint for the current step: a
 * guide line faded by a radial gradient, a marker circle at one of its ends, and a touch marker
 * that follows the finger within bounds. Gestures reach the sendCommand override, which does not
 * call the superclass and advances the step through nextMode only when the gesture matches that
 * step. setTutorialMode is the one place the step changes; it reports the new step to the listener
 * and requests a redraw. A background task runs while the view is attached.
 */
package com.lorvavik.remote.win.image.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lorvavik.remote.view.circle.Mode;
import com.lorvavik.remote.win.image.circle.tutorial.FragmentImageTutorial;
import com.lorvavik.remote.win.image.circle.tutorial.ModeImageTutorial;
import com.lorvavik.remote.win.image.circle.tutorial.TutorialImageModeChangedListener;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;

public class RemoteCircleImageTutorialView extends RemoteCircleImageView {
	
	/**
	 * Current step; starts at START and changes only through setTutorialMode.
	 */
	private ModeImageTutorial tut = ModeImageTutorial.START;
	private FragmentImageTutorial tutorialFragment;
	private TutorialImageModeChangedListener listener = null;
	/**
	 * Created anew at each attach and cancelled at detach.
	 */
	private TutorialTask task;

	public RemoteCircleImageTutorialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	public RemoteCircleImageTutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public RemoteCircleImageTutorialView(Context context) {
		super(context);
		
		init(context);
	}
	
	protected void init(Context context) {
		super.init(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// In the swipe and rotate steps the hint is drawn only while there is no gesture, a click,
		// or the step's own direction, so a swipe in another direction hides it.
		Mode m = getMode();		
		
		if (tut == ModeImageTutorial.NEXT_CLICK) {
			// just click animation
			if (m == Mode.MODE_NONE ||
					m == Mode.MODE_CLICK) {
				// A touch at (0,0) is taken as no touch and the marker sits at the centre;
				// otherwise it goes at the touch offset from the view centre, e.g. touch (250,150)
				// in a 400x300 view gives (50,0).
				if (super.touch.x == 0 && super.touch.y == 0)
					drawTouchArea(canvas, 0, 0);
				else
					drawTouchArea(canvas, super.touch.x-super.w/2, super.touch.y-super.h/2);
			}
		} else if (tut == ModeImageTutorial.NEXT_SWIPE) {
			// just swipe from left to right animation
			
			if (m == Mode.MODE_NONE ||
					m == Mode.MODE_CLICK || 
					m == Mode.MODE_RIGHT) {
				
				// Gradient centred on the swipe's start point, fading from the base colour to
				// colour 0 over one radius; the shader is cleared before drawCircle so the marker
				// is drawn without it.
				RadialGradient rg = new RadialGradient(-radius/2, 0, radius, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(-radius/2, 0, radius/2, 0, paint);
				paint.setShader(null);
				drawCircle(canvas, -radius/2, 0);
				
				// The marker follows the finger inside the open range (-radius/2, radius/2) and is
				// pinned to the nearer end outside it, e.g. radius 200, width 400 and touch.x 380
				// give 180, pinned to 100; with no touch (touch.x 0) it rests at the start point.
				float xPos = touch.x-w/2;
				
				if (xPos < radius/2 && xPos > -radius/2) {
					drawTouchArea(canvas, xPos, 0);
				} else {
					if (touch.x == 0 || xPos < -radius/2) {
						drawTouchArea(canvas, -radius/2, 0);
					} else if (xPos > radius/2) {
						drawTouchArea(canvas, radius/2, 0);
					}
				}
			}
		} else if (tut == ModeImageTutorial.BACK_SWIPE) {
			// just swipe from right to left animation
			if (m == Mode.MODE_NONE ||
					m == Mode.MODE_CLICK || 
					m == Mode.MODE_LEFT) {
				
				// Mirror of the NEXT_SWIPE hint, starting at radius/2 on the right, so with no
				// touch the marker rests there.
				RadialGradient rg = new RadialGradient(radius/2, 0, radius, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(radius/2, 0, -radius/2, 0, paint);
				paint.setShader(null);
				drawCircle(canvas, radius/2, 0);
				
				float xPos = touch.x-w/2;
				
				if (xPos < radius/2 && xPos > -radius/2) {
					drawTouchArea(canvas, xPos, 0);
				} else {
					
					if (touch.x == 0 || xPos > radius/2) {
						drawTouchArea(canvas, radius/2, 0);
					} else if (xPos < -radius/2) {
						drawTouchArea(canvas, -radius/2, 0);
					}
				}
			}
		} else if (tut == ModeImageTutorial.ROTATE_LEFT) {
			// just swipe from up to down animation
			if (m == Mode.MODE_NONE ||
					m == Mode.MODE_CLICK ||
					m == Mode.MODE_DOWN) {
				
				// Vertical form of the swipe hint, starting at the top (-radius/2) and running
				// down, which matches MODE_DOWN completing this step in sendCommand.
				RadialGradient rg = new RadialGradient(0, -radius/2, radius, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(0, -radius/2, 0, radius/2, paint);
				paint.setShader(null);
				drawCircle(canvas, 0, -radius/2);
				
				float yPos = touch.y-h/2;
				
				if (yPos < radius/2 && yPos > -radius/2) {
					drawTouchArea(canvas, 0, yPos);
				} else {
					if (touch.x == 0 || yPos < -radius/2) {
						drawTouchArea(canvas, 0, -radius/2);
					} else if (yPos > radius/2) {
						drawTouchArea(canvas, 0, radius/2);
					}
				}
			}
		} else if (tut == ModeImageTutorial.ROTATE_RIGHT) {
			// just swipe from down to up animation
			if (m == Mode.MODE_NONE ||
					m == Mode.MODE_CLICK ||
					m == Mode.MODE_UP) {
				
				// Starts at the bottom and runs up, which matches MODE_UP completing this step in
				// sendCommand.
				RadialGradient rg = new RadialGradient(0, radius/2, radius, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(0, radius/2, 0, -radius/2, paint);
				paint.setShader(null);
				drawCircle(canvas, 0, radius/2);
				
				float yPos = touch.y-h/2;
				
				if (yPos < radius/2 && yPos > -radius/2) {
					drawTouchArea(canvas, 0, yPos);
				} else {
					if (touch.x == 0 || yPos > radius/2) {
						drawTouchArea(canvas, 0, radius/2);
					} else if (yPos < -radius/2) {
						drawTouchArea(canvas, 0, -radius/2);
					}
				}
			}
		} else if (tut == ModeImageTutorial.PROGRESS_TOUCH) {
			
			drawTimeProgressTouch(canvas);
			
		} else if (tut == ModeImageTutorial.PROGRESS_IN_OUT) {
			
			// touch from out to middle animation
			
			float yPos = touch.y-h/2;
			float xPos = touch.x-w/2;
			
			// Guide length is radius times sqrt(2), the distance from the centre to a corner of a
			// square of half side radius; radius 100 gives about 141.4.
			float oR = (float) (radius * Math.sqrt(2));			
			// atan covers only -90 to 90 degrees, so adding 90, and another 180 when xPos is
			// negative, yields a full-turn angle; the 90 is taken back off below. Example: finger
			// straight left with xPos -50 and yPos 0 gives 0, then 90, then 270, and 270-90 = 180
			// gives the direction (-1, 0).
			float degree = (float) Math.toDegrees(Math.atan(yPos/xPos)) + 90;
			
			if (xPos < 0) degree += 180;			
			
			// Base colour at the centre, fading to colour 0 at distance oR.
			RadialGradient rg = new RadialGradient(0,0, oR, BaseColor.getBaseColor(getContext()), 0, Shader.TileMode.CLAMP);
			paint.setShader(rg);
			// With no touch, a default line runs diagonally toward (radius, radius).
			if (touch.x == 0 && touch.y == 0) {
				canvas.drawLine(0, 0, radius, radius, paint);
				paint.setShader(null);
				drawTouchArea(canvas, 0, 0);
				drawCircle(canvas, 0, 0);
			} else {
				// Unit vector from the centre toward the finger; the guide line runs along it for
				// length oR.
				float x = (float) Math.cos(Math.toRadians(degree-90));
				float y = (float) Math.sin(Math.toRadians(degree-90));
				canvas.drawLine(0, 0, x * oR, y * oR, paint);
				paint.setShader(null);
				
				// Beyond oR the marker is pinned to the end of the guide line on the same ray,
				// e.g. with oR 141.4 a finger 300 away is drawn at 141.4 in that direction.
				double distance = Math.sqrt(Math.pow(0-xPos, 2) + Math.pow(0-yPos, 2));
				if (distance > oR) 
					drawTouchArea(canvas, x*oR, y*oR);
				else
					drawTouchArea(canvas, xPos, yPos);
				
				drawCircle(canvas, 0, 0);
			}
			
		} else if (tut == ModeImageTutorial.VOLUME_TOUCH) {
			drawVolumeProgressTouch(canvas);
		} else if (tut == ModeImageTutorial.VOLUME_OUT_IN) {
			
			// touch from out to middle animation
			
			float yPos = touch.y-h/2;
			float xPos = touch.x-w/2;
			
			float oR = (float) (radius * Math.sqrt(2));			
			float degree = (float) Math.toDegrees(Math.atan(yPos/xPos)) + 90;
			
			if (xPos < 0) degree += 180;			
			
			// Colours are swapped relative to PROGRESS_IN_OUT: colour 0 at the centre and the base
			// colour at oR, so the line is strongest at the outer end.
			RadialGradient rg = new RadialGradient(0,0, oR, 0, BaseColor.getBaseColor(getContext()), Shader.TileMode.CLAMP);
			paint.setShader(rg);
			// Stroke width t stays set on the shared paint after this step.
			paint.setStrokeWidth(t);
			
			if (touch.x == 0 && touch.y == 0) {
				
				canvas.drawLine(0, 0, radius, radius, paint);
				paint.setShader(null);
				// Without a touch, the marker circle and touch marker go to the outer point
				// (radius, radius) rather than the centre.
				drawCircle(canvas, radius, radius);
				drawTouchArea(canvas, radius, radius);
				
			} else {
				float x = (float) Math.cos(Math.toRadians(degree-90));
				float y = (float) Math.sin(Math.toRadians(degree-90));
				canvas.drawLine(0, 0, x * oR, y * oR, paint);
				paint.setShader(null);
				
				// Marker circle at the outer end of the line, unlike PROGRESS_IN_OUT, which marks
				// the centre.
				drawCircle(canvas, x*oR, y*oR);
				
				double distance = Math.sqrt(Math.pow(0-xPos, 2) + Math.pow(0-yPos, 2));
				if (distance > oR) 
					drawTouchArea(canvas, x*oR, y*oR);
				else
					drawTouchArea(canvas, xPos, yPos);
			}
		} 
	}
	
	/**
	 * Leaves FILL_AND_STROKE set on the shared paint for whatever draws next; the circle radius is
	 * t2.
	 */
	private void drawCircle(Canvas canvas, float cx, float cy) {
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(cx, cy, t2, paint);
	}
	
	/**
	 * Each gesture advances the tutorial only when it is the one the current step asks for, and
	 * all others are ignored. No gesture advances START or FINISH, so those move on only through a
	 * direct nextMode or setTutorialMode call.
	 */
	@Override
	protected void sendCommand(Mode mode, double val) {
		
		if (mode == Mode.MODE_CLICK) {
			
			if (tut == ModeImageTutorial.NEXT_CLICK) {
				nextMode();
			}
		} else if (mode == Mode.MODE_LEFT) {
			
			if (tut == ModeImageTutorial.BACK_SWIPE) {
				nextMode();
			}
			
		} else if (mode == Mode.MODE_RIGHT) {
			
			if (tut == ModeImageTutorial.NEXT_SWIPE) {
				nextMode();
			}
			
		} else if (mode == Mode.MODE_UP) {
			
			if (tut == ModeImageTutorial.ROTATE_RIGHT) {
				nextMode();
			}
			
		} else if (mode == Mode.MODE_DOWN) {
			
			if (tut == ModeImageTutorial.ROTATE_LEFT) {
				nextMode();
			}
			
		} else if (mode == Mode.MODE_VOLUME || mode == Mode.MODE_VOLUME_TOUCH) {
			
			// MODE_VOLUME and MODE_VOLUME_TOUCH share this branch: the touch form completes
			// VOLUME_TOUCH and the plain form completes VOLUME_OUT_IN. The time branch below
			// splits MODE_TIME_TOUCH and MODE_TIME between the two progress steps the same way.
			if (tut == ModeImageTutorial.VOLUME_TOUCH && mode == Mode.MODE_VOLUME_TOUCH) {
				nextMode();
			} else if (tut == ModeImageTutorial.VOLUME_OUT_IN && mode == Mode.MODE_VOLUME)
				nextMode();
			
		} else if (mode == Mode.MODE_TIME || mode == Mode.MODE_TIME_TOUCH) {
			
			if (tut == ModeImageTutorial.PROGRESS_TOUCH && mode == Mode.MODE_TIME_TOUCH) {
				nextMode();
			} else if (tut == ModeImageTutorial.PROGRESS_IN_OUT && mode == Mode.MODE_TIME)
				nextMode();
			
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// A new task on every attach, so a task cancelled at an earlier detach is never restarted.
		task = new TutorialTask();
		task.executeSafe();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// cancel tutorial task
		if (task != null)
			task.cancel(true);
	}
	
	public class TutorialTask extends MyAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			// Does no work but sleep in one-second steps until cancelled; an interrupted sleep is
			// swallowed and the loop checks isCancelled again.
			while (! isCancelled()) {
				
				try {
					
					Thread.sleep(1000);
					
				} catch (InterruptedException e) {
				}
			}
			
			return null;
		}
		
	}
	
	/**
	 * Advances in the enum's declaration order and wraps from FINISH back to START. NONE has no
	 * branch, so it stays NONE with no listener call or redraw.
	 */
	public void nextMode() {
		
		if (tut == ModeImageTutorial.START) {
			setTutorialMode(ModeImageTutorial.NEXT_CLICK);
		} else if (tut == ModeImageTutorial.NEXT_CLICK) {
			setTutorialMode(ModeImageTutorial.NEXT_SWIPE);
		} else if (tut == ModeImageTutorial.NEXT_SWIPE) {
			setTutorialMode(ModeImageTutorial.BACK_SWIPE);
		} else if (tut == ModeImageTutorial.BACK_SWIPE) {
			setTutorialMode(ModeImageTutorial.ROTATE_LEFT);
		} else if (tut == ModeImageTutorial.ROTATE_LEFT) {
			setTutorialMode(ModeImageTutorial.ROTATE_RIGHT);
		} else if (tut == ModeImageTutorial.ROTATE_RIGHT) {
			setTutorialMode(ModeImageTutorial.PROGRESS_TOUCH);
		} else if (tut == ModeImageTutorial.PROGRESS_TOUCH) {
			setTutorialMode(ModeImageTutorial.PROGRESS_IN_OUT);
		} else if (tut == ModeImageTutorial.PROGRESS_IN_OUT) {
			setTutorialMode(ModeImageTutorial.VOLUME_TOUCH);
		} else if (tut == ModeImageTutorial.VOLUME_TOUCH) {
			setTutorialMode(ModeImageTutorial.VOLUME_OUT_IN);
		} else if (tut == ModeImageTutorial.VOLUME_OUT_IN) {
			setTutorialMode(ModeImageTutorial.FINISH);
		} else if (tut == ModeImageTutorial.FINISH) {
			setTutorialMode(ModeImageTutorial.START);
		}
	}
	
	/**
	 * Without a listener (none set yet, or cleared when the fragment detaches) only the step
	 * changes. postInvalidate allows calls from any thread.
	 */
	public void setTutorialMode(ModeImageTutorial m) {
		// Stored before notifying, so a listener that calls getTutorialMode sees the new step.
		this.tut = m;
		if (listener != null)
			listener.onModeChanged(tut);
		postInvalidate();
	}
	
	public ModeImageTutorial getTutorialMode() {
		return tut;
	}
		
	public void setTutorialFragment(FragmentImageTutorial fragmentTutorial) {
		tutorialFragment = fragmentTutorial;
	}
	
	/**
	 * The argument becomes the listener and, when non-null, is told the current step at once, so
	 * it can show that step without waiting for a change.
	 */
	public void setListener(FragmentImageTutorial fragmentTutorial) {
		listener = fragmentTutorial;
		if (listener != null)
			listener.onModeChanged(tut);
	}
}
