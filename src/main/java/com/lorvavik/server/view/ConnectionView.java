/*
 * Draws a connection-status bar that fills the view: green when connected, an orange dashed bar
 * scrolling right while connecting, and red for any other mode. setConnectionMode stores the mode,
 * cancels any running Updater and starts a new one only for ESTABLISH_CONNECTION. The Updater
 * advances progress on a background thread and requests redraws, and detaching from the window
 * cancels it.
 */
package com.lorvavik.server.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.asynctask.MyAsyncTask;

public class ConnectionView extends View {

	public final static int NO_CONNECTION = 0;
	public final static int ESTABLISH_CONNECTION = 1;
	public final static int CONNECTION = 2;

	// -----------------------------------------------------------------------
	// View
	// -----------------------------------------------------------------------

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mode = NO_CONNECTION; 
	/**
	 * Cycles through [0, 5) in steps of 0.2; the Updater thread writes it and onDraw reads it.
	 */
	private float progress = 0;
	private int RED = Color.parseColor("#BB0000");
	private int ORANGE = Color.parseColor("#FF8800");
	private int GREEN = Color.parseColor("#00BB00");
	
	public ConnectionView(Context context) {
		super(context);
		init(context);
	}
	public ConnectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ConnectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float h = (float) getHeight(); 
		float w = (float) getWidth(); 
		
		switch(mode) {
		case ESTABLISH_CONNECTION: 
			// moving dashed bar, shifted by the animation progress
			canvas.translate(progress * h, 0);
			// The dash period is 2h + h/2 = 2.5h, so the largest shift of 5h is exactly two
			// periods and the wrap back to 0 looks continuous. The path starts at -5h so the left
			// edge stays covered after the shift.
			paint.setPathEffect(new DashPathEffect(new float[]{h * 2, h / 2}, 0));
			paint.setColor(ORANGE);
			paint.setStrokeWidth(h);
			paint.setStyle(Paint.Style.STROKE);
			Path d = new Path();
			d.moveTo(-5 * h, h / 2);
			d.lineTo(w, h / 2);
			canvas.drawPath(d, paint);
			// The paint is shared across modes, so the dash effect and stroke style are cleared
			// before any later red fill.
			paint.setPathEffect(null);
			paint.setStyle(Paint.Style.FILL);
			break;
		default:
			// red bar broken by a slanted gap in the middle
			float gap = (float) Math.sqrt(Math.pow(h, 2) * 2);
			Path l = new Path();
			l.moveTo(0, 0);
			l.lineTo(w / 2, 0);
			l.lineTo(w / 2 - gap, h);
			l.lineTo(0, h);
			l.lineTo(0, 0);
			Path r = new Path();
			l.moveTo(w / 2 + gap, 0);
			l.lineTo(w, 0);
			l.lineTo(w, h);
			l.lineTo(w / 2, h);
			l.lineTo(w / 2 + gap, 0);
			paint.setColor(RED);
			canvas.drawPath(l, paint);
			canvas.drawPath(r, paint);
			break;
		case CONNECTION:
			canvas.drawColor(GREEN);
			break;
		}
	}
	
	public void setConnectionMode(int mode) {
		this.mode = mode;
		stopTask();
        
        if (mode == ESTABLISH_CONNECTION) {
        	startTask();
        }
        
        // postInvalidate is used so the mode can be changed from any thread.
        postInvalidate();
	}
	
    private void startTask() {
    	stopTask();
    	task = new Updater();
    	task.executeSafe();
    }

    private void stopTask() {
    	if(task != null) {
    		task.cancel(true);    		
    	}
    }
    

    
	private Updater task = null;
    private class Updater extends MyAsyncTask<Void, Void, Void> {
        
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            postInvalidate();
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!isCancelled()) {
            	try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					// okay
				}
            	// Every 40 ms progress grows by 0.2, so one full cycle of 25 ticks takes about a
            	// second.
            	progress += 0.2f;
            	progress %= 5;
                publishProgress();
            }

            return null;
        } 
    }
    
    public void nextMode() {
    	// Cycles through the three modes; for example, mode 2 becomes 3 % 3 = 0, which is
    	// NO_CONNECTION.
    	setConnectionMode((++mode) % 3);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
        // Stops the background loop once the view leaves its window.
        stopTask();
    }
}
