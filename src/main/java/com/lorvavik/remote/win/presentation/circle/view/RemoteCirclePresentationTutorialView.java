/*
 * A circular touch view turned into a step-by-step gesture tutorial: the step held in tut decides
 * which hint onDraw paints over the base drawing, such as a fading guide line, a target dot and a
 * touch marker held to a range. sendCommand moves to the next step through nextMode only when the
 * reported gesture mode matches the current step. setTutorialMode stores the step, reports it to
 * the listener and requests a redraw, so setListener must run before any step change. A background
 * task that only sleeps runs while the view is attached and is cancelled on detach.
 */
package com.lorvavik.remote.win.presentation.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.lorvavik.remote.view.circle.Mode;
import com.lorvavik.remote.win.presentation.circle.tutorial.FragmentPresentationTutorial;
import com.lorvavik.remote.win.presentation.circle.tutorial.ModePresentationTutorial;
import com.lorvavik.remote.win.presentation.circle.tutorial.TutorialPresentationModeChangedListener;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;

public class RemoteCirclePresentationTutorialView extends RemoteCirclePresentationView
{
	/**
	 * Loops in one-second sleeps and does no other work; an interrupt is swallowed, so the loop
	 * ends only once isCancelled reports true.
	 */
	public class TutorialTask extends MyAsyncTask<Void,  Void,  Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			while(!isCancelled())
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
				}
			}
			return null;
		}
	}

	private TutorialTask task;
	/**
	 * START has no drawing branch and no gesture in sendCommand that leaves it, so only an
	 * explicit nextMode or setTutorialMode call moves the tutorial on.
	 */
	private ModePresentationTutorial tut = ModePresentationTutorial.START;
	/**
	 * Stays null until setListener is called.
	 */
	private TutorialPresentationModeChangedListener listener = null;
	private FragmentPresentationTutorial tutorialFragment;

	public RemoteCirclePresentationTutorialView(Context context)
	{
		super(context);
		init(context);
	}

	public RemoteCirclePresentationTutorialView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public RemoteCirclePresentationTutorialView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void init(Context context)
	{
		super.init(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Touch positions are turned into offsets from the view centre by subtracting half of w
		// and h; the draw calls below use such offsets.
		Mode m = getMode();
		// Each hint is drawn only while the mode is neutral, a click, or the gesture the step
		// expects.
		if(tut == ModePresentationTutorial.NEXT_CLICK)
		{
			if(m == Mode.MODE_NONE || m == Mode.MODE_CLICK)
			{
				// A touch at exactly (0, 0) is treated as no touch, so the marker sits at the
				// centre.
				if(touch.x == 0 && touch.y == 0)
					drawTouchArea(canvas, 0, 0);
				else
					drawTouchArea(canvas, touch.x - w / 2, touch.y - h / 2);
			}
		}
		else if(tut == ModePresentationTutorial.NEXT_SWIPE)
		{
			if(m == Mode.MODE_NONE || m == Mode.MODE_CLICK || m == Mode.MODE_RIGHT)
			{
				// The gradient is centred on the line's start and fades out over radius, so the
				// line is brightest at the left end and fades toward the swipe's target on the
				// right.
				RadialGradient rg = new RadialGradient(-radius / 2, 0, radius, BaseColor.getBaseColor(getContext()), Color.TRANSPARENT, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(-radius / 2, 0, radius / 2, 0, paint);
				paint.setShader(null);

				drawCircle(canvas, -radius / 2, 0);

				float xPos = touch.x - w / 2;
				// Holds the marker on the line: with radius 200 the range is -100 to 100, so xPos
				// 150 draws at 100, xPos -130 at -100, and no touch draws at the start, -100.
				if(xPos < radius / 2 && xPos > -radius / 2)
					drawTouchArea(canvas, xPos, 0);
				else if(touch.x == 0 || xPos < -radius / 2)
					drawTouchArea(canvas, -radius / 2, 0);
				else if(xPos > radius / 2)
					drawTouchArea(canvas, radius / 2, 0);
			}
		}
		else if(tut == ModePresentationTutorial.BACK_SWIPE)
		{
			// Mirror of the right swipe: the line, dot and resting marker start at the right end.
			if(m == Mode.MODE_NONE || m == Mode.MODE_CLICK || m == Mode.MODE_LEFT)
			{
				RadialGradient rg = new RadialGradient(radius / 2, 0, radius, BaseColor.getBaseColor(getContext()), Color.TRANSPARENT, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(radius / 2, 0, -radius / 2, 0, paint);
				paint.setShader(null);

				drawCircle(canvas, radius / 2, 0);

				float xPos = touch.x - w / 2;
				if(xPos < radius / 2 && xPos > -radius / 2)
					drawTouchArea(canvas, xPos, 0);
				else if(touch.x == 0 || xPos > radius / 2)
					drawTouchArea(canvas, radius / 2, 0);
				else if(xPos < -radius / 2)
					drawTouchArea(canvas, -radius / 2, 0);
			}
		}
		else if(tut == ModePresentationTutorial.MINIMIZE)
		{
			// Vertical variant: the guide starts at the top (-radius / 2) and runs down, with the
			// marker held to the same range on y.
			if(m == Mode.MODE_NONE || m == Mode.MODE_CLICK || m == Mode.MODE_DOWN)
			{
				RadialGradient rg = new RadialGradient(0, -radius / 2, radius, BaseColor.getBaseColor(getContext()), Color.TRANSPARENT, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(0, -radius / 2, 0, radius / 2, paint);
				paint.setShader(null);

				drawCircle(canvas, 0, -radius / 2);

				float yPos = touch.y - h / 2;
				if(yPos < radius / 2 && yPos > -radius / 2)
					drawTouchArea(canvas, 0, yPos);
				else if(touch.x == 0 || yPos < -radius / 2)
					drawTouchArea(canvas, 0, -radius / 2);
				else if(yPos > radius / 2)
					drawTouchArea(canvas, 0, radius / 2);
			}
		}
		else if(tut == ModePresentationTutorial.FULLSCREEN)
		{
			if(m == Mode.MODE_NONE || m == Mode.MODE_CLICK || m == Mode.MODE_UP)
			{
				RadialGradient rg = new RadialGradient(0, radius / 2, radius, BaseColor.getBaseColor(getContext()), Color.TRANSPARENT, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				canvas.drawLine(0, radius / 2, 0, -radius / 2, paint);
				paint.setShader(null);

				drawCircle(canvas, 0, radius / 2);

				float yPos = touch.y - h / 2;
				if(yPos < radius / 2 && yPos > -radius / 2)
					drawTouchArea(canvas, 0, yPos);
				else if(touch.x == 0 || yPos > radius / 2)
					drawTouchArea(canvas, 0, radius / 2);
				else if(yPos < -radius / 2)
					drawTouchArea(canvas, 0, -radius / 2);
			}
		}
		else if(tut == ModePresentationTutorial.PROGRESS_TOUCH)
			drawTimeProgressTouch(canvas);
		else if(tut == ModePresentationTutorial.PROGRESS_IN_OUT)
		{
			float yPos = touch.y - h / 2;
			float xPos = touch.x - w / 2;

			// The square root of 2 times radius is the distance from the centre to (radius,
			// radius); for radius 100, R is about 141.4.
			float R = (float) (Math.sqrt(2) *radius);

			// atan gives -90 to 90 degrees; adding 90, plus 180 on the left half, yields a
			// full-circle angle. For xPos -10, yPos 0: 0 + 90 + 180 = 270, and cos/sin of 270 - 90
			// give (-1, 0), pointing left.
			float degree = (float) Math.toDegrees(Math.atan(yPos / xPos)) + 90;
			if(xPos < 0)
				degree += 180;

			RadialGradient rg = new RadialGradient(0, 0, R, BaseColor.getBaseColor(getContext()), Color.TRANSPARENT, Shader.TileMode.CLAMP);
			paint.setShader(rg);

			// With no touch the guide runs toward the corner (radius, radius) and both marker and
			// dot stay at the centre.
			if(touch.x == 0 && touch.y == 0)
			{
				canvas.drawLine(0, 0, radius, radius, paint);
				paint.setShader(null);

				drawTouchArea(canvas, 0, 0);
				drawCircle(canvas, 0, 0);
			}
			else
			{
				float x = (float) Math.cos(Math.toRadians(degree - 90));
				float y = (float) Math.sin(Math.toRadians(degree - 90));

				canvas.drawLine(0, 0, x * R, y * R, paint);
				paint.setShader(null);

				// Beyond R the marker is placed at the line's end, so it never moves farther than
				// R from the centre along the touch direction.
				double distance = Math.sqrt(Math.pow(0 - xPos, 2) + Math.pow(0 - yPos, 2));

				if(distance > R)
					drawTouchArea(canvas, x * R, y * R);
				else
					drawTouchArea(canvas, xPos, yPos);

				drawCircle(canvas, 0, 0);
			}
		}
		else if(tut == ModePresentationTutorial.VOLUME_TOUCH)
			drawVolumeProgressTouch(canvas);
		else if(tut == ModePresentationTutorial.VOLUME_OUT_IN)
		{
			float yPos = touch.y - h / 2;
			float xPos = touch.x - w / 2;

			float R = (float) (Math.sqrt(2) *radius);

			float degree = (float) Math.toDegrees(Math.atan(yPos / xPos)) + 90;
			if(xPos < 0)
				degree += 180;

			// Colours are swapped relative to PROGRESS_IN_OUT: transparent at the centre and base
			// colour outward, so the line brightens away from the centre. The stroke width t is
			// set on the shared paint first.
			RadialGradient rg = new RadialGradient(0, 0, R, Color.TRANSPARENT, BaseColor.getBaseColor(getContext()), Shader.TileMode.CLAMP);
			paint.setShader(rg);
			paint.setStrokeWidth(t);

			if(touch.x == 0 && touch.y == 0)
			{
				canvas.drawLine(0, 0, radius, radius, paint);
				paint.setShader(null);

				// With no touch the target dot and marker sit together at (radius, radius), the
				// outer end of the guide.
				drawCircle(canvas, radius, radius);
				drawTouchArea(canvas, radius, radius);
			}
			else
			{
				float x = (float) Math.cos(Math.toRadians(degree - 90));
				float y = (float) Math.sin(Math.toRadians(degree - 90));

				canvas.drawLine(0, 0, x * R, y * R, paint);
				paint.setShader(null);

				// The dot follows the line's outer end at distance R rather than staying at the
				// centre.
				drawCircle(canvas, x * R, y * R);

				double distance = Math.sqrt(Math.pow(0 - xPos, 2) + Math.pow(0 - yPos, 2));

				if(distance > R)
					drawTouchArea(canvas, x * R, y * R);
				else
					drawTouchArea(canvas, xPos, yPos);
			}
		}
	}

	/**
	 * Fills a dot of radius t2 with the shared paint; the FILL_AND_STROKE style stays set on that
	 * paint for later draws.
	 */
	private void drawCircle(Canvas canvas, float x, float y)
	{
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(x, y, t2, paint);
	}

	/**
	 * Gestures here only drive the tutorial: super.sendCommand is not called and val is ignored,
	 * and a mode advances the step only when it is the one the current step expects.
	 */
	@Override
	protected void sendCommand(Mode mode, double val)
	{
		if(mode == Mode.MODE_CLICK)
		{
			if(tut == ModePresentationTutorial.NEXT_CLICK)
				nextMode();
		}
		else if(mode == Mode.MODE_LEFT)
		{
			if(tut == ModePresentationTutorial.BACK_SWIPE)
				nextMode();
		}
		else if(mode == Mode.MODE_RIGHT)
		{
			if(tut == ModePresentationTutorial.NEXT_SWIPE)
				nextMode();
		}
		else if(mode == Mode.MODE_UP)
		{
			if(tut == ModePresentationTutorial.FULLSCREEN)
				nextMode();
		}
		else if(mode == Mode.MODE_DOWN)
		{
			if(tut == ModePresentationTutorial.MINIMIZE)
				nextMode();
		}
		else if(mode == Mode.MODE_VOLUME ||  mode == Mode.MODE_VOLUME_TOUCH)
		{
			// Drag and touch variants are told apart: VOLUME_TOUCH needs MODE_VOLUME_TOUCH,
			// VOLUME_OUT_IN needs MODE_VOLUME.
			if(tut == ModePresentationTutorial.VOLUME_TOUCH && mode == Mode.MODE_VOLUME_TOUCH)
				nextMode();
			else if(tut == ModePresentationTutorial.VOLUME_OUT_IN && mode == Mode.MODE_VOLUME)
				nextMode();
		}
		else if(mode == Mode.MODE_TIME || mode == Mode.MODE_TIME_TOUCH)
		{
			if(tut == ModePresentationTutorial.PROGRESS_TOUCH && mode == Mode.MODE_TIME_TOUCH)
				nextMode();
			else if(tut == ModePresentationTutorial.PROGRESS_IN_OUT && mode == Mode.MODE_TIME)
				nextMode();
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// A fresh task is started on each attach, since the previous one is cancelled on detach.
		task = new TutorialTask();
		task.executeSafe();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if(task != null)
			task.cancel(true);
	}

	/**
	 * Walks the steps in a fixed order, with FINISH wrapping back to START; each move goes through
	 * setTutorialMode so the listener sees every step.
	 */
	public void nextMode()
	{
		if(tut == ModePresentationTutorial.START)
			setTutorialMode(ModePresentationTutorial.NEXT_CLICK);
		else if(tut == ModePresentationTutorial.NEXT_CLICK)
			setTutorialMode(ModePresentationTutorial.NEXT_SWIPE);
		else if(tut == ModePresentationTutorial.NEXT_SWIPE)
			setTutorialMode(ModePresentationTutorial.BACK_SWIPE);
		else if(tut == ModePresentationTutorial.BACK_SWIPE)
			setTutorialMode(ModePresentationTutorial.MINIMIZE);
		else if(tut == ModePresentationTutorial.MINIMIZE)
			setTutorialMode(ModePresentationTutorial.FULLSCREEN);
		else if(tut == ModePresentationTutorial.FULLSCREEN)
			setTutorialMode(ModePresentationTutorial.PROGRESS_TOUCH);
		else if(tut == ModePresentationTutorial.PROGRESS_TOUCH)
			setTutorialMode(ModePresentationTutorial.PROGRESS_IN_OUT);
		else if(tut == ModePresentationTutorial.PROGRESS_IN_OUT)
			setTutorialMode(ModePresentationTutorial.VOLUME_TOUCH);
		else if(tut == ModePresentationTutorial.VOLUME_TOUCH)
			setTutorialMode(ModePresentationTutorial.VOLUME_OUT_IN);
		else if(tut == ModePresentationTutorial.VOLUME_OUT_IN)
			setTutorialMode(ModePresentationTutorial.FINISH);
		else if(tut == ModePresentationTutorial.FINISH)
			setTutorialMode(ModePresentationTutorial.START);
	}

	public void setTutorialMode(ModePresentationTutorial m)
	{
		tut = m;
		// Called without a null check, so the listener must already be set.
		listener.onModeChanged(tut);
		// postInvalidate queues the redraw and may be called off the UI thread.
		postInvalidate();
	}
	
	public ModePresentationTutorial getTutorialMode()
	{
		return tut;
	}
	
	public void setTutorialFragment(FragmentPresentationTutorial fragmentTutorial)
	{
		tutorialFragment = fragmentTutorial;
	}
	
	public void setListener(FragmentPresentationTutorial fragmentTutorial)
	{
		listener = fragmentTutorial;
		// Reports the current step at once so the fragment matches the view's state from the
		// start.
		listener.onModeChanged(tut);
	}
}
