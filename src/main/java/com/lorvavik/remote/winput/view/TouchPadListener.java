/*
 * Turns touches on a TouchPadView into remote mouse requests sent through ServerUtil's connection.
 * onTouch turns one-finger motion into relative move messages scaled by the mouse sensitivity. Two
 * spread fingers become browser zoom requests once their spacing changes past a threshold. A lift
 * without movement becomes a delayed click run by r on a new thread, and a touch that lands soon
 * after and near that lift starts a DragTask that holds the button until the next lift or cancel
 * calls release. mode, oldDist, move and endTime are static, so every listener instance shares
 * them.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.fragment.mouse.MouseButtonUtil;
import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;

public class TouchPadListener implements View.OnTouchListener {
	/**
	 * Only NORMAL and ZOOM are assigned in this class; ZOOM stops move messages until a finger
	 * lifts.
	 */
	private static int NORMAL = 0; private static int TWO_FINGER_SCROLL = 1; private static int ZOOM = 2; private static int mode = NORMAL;
	private static float oldDist = 0;
	/**
	 * Set once a gesture has moved past the threshold or gained a second finger; a lift with move
	 * still false counts as a tap.
	 */
	private static boolean move = false;
	private float startX, startY;
	private static long endTime = 0;
	private boolean ignoreDrawer = false;
	private Context context;
	private TouchPadView tpv;
	private SharedPreferences prefs;
	protected int pinch = 25;
	private boolean dragstatus = false;
	protected DragTask dragTask;

	public TouchPadListener(TouchPadView tpv, boolean ignoreDrawer){
		this.tpv = tpv;
		tpv.setOnTouchListener(this);
		this.context = tpv.getContext();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(tpv.getContext());
		this.pinch = context.getResources().getDimensionPixelSize(R.dimen.mouse_touch_pinch_size);
		this.ignoreDrawer  = ignoreDrawer;
	}
	public TouchPadListener(TouchPadView tpv){
		this(tpv, false);
	}
	float lastPoint_x = 0, lastPoint_y = 0;
	/**
	 * True while the current gesture owns a DragTask, so lift or cancel must release it.
	 */
	boolean releaseButton = false;
	private TouchPadListener.Pressed pressed = TouchPadListener.Pressed.NONE;
	private boolean isPressed = false;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DrawerLayout dl = null;
		// Walks up to the nearest DrawerLayout ancestor so it can be locked while a finger is down
		// and unlocked on lift or cancel.
		if(!ignoreDrawer){
			ViewParent vp = v.getParent();
			while (vp != null) {
				if (vp instanceof DrawerLayout) {
					dl = (DrawerLayout) vp;
					break;
				}
				vp = vp.getParent();
			}
		}
		// ACTION_MASK drops the pointer index bits so multi-finger down and up events match their
		// cases.
		switch(event.getAction()&MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_POINTER_UP:
			mode = NORMAL;
			if(v instanceof TouchPadView){
				((TouchPadView) v).resetCoordinates();
				((TouchPadView) v).setCoordinates(0, event.getX(0), event.getY(0));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if(dl != null) dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			if(releaseButton){
				if(dragTask != null) dragTask.release();
				dragstatus = false;
				releaseButton = false;
			}
			((TouchPadView) v).resetCoordinates();
			break;
		case MotionEvent.ACTION_UP:
			if(dl != null) dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			endTime = System.currentTimeMillis();
			if(releaseButton){
				if(dragTask != null) dragTask.release();
				dragstatus = false;
				releaseButton = false;
			}else{
				// For a tap, r waits the drag time and then clicks, unless a new touch has set
				// dragstatus by then.
				if(!move){
					Thread t = new Thread(r);
					t.start();
				}
			}
			lastPoint_x =  event.getX();
			lastPoint_y =  event.getY();
			mode = NORMAL;
			if(v instanceof TouchPadView){
				((TouchPadView) v).resetCoordinates();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if(dl != null) dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
			MouseButtonUtil.notify(MouseButtonUtil.DOWN);
			move = false;
			// start_x/start_y follow the last position for move deltas, while startX/startY keep
			// the down point for the movement threshold.
			start_x = event.getX();
			start_y = event.getY();
			startX = event.getX();
			startY = event.getY();
			float sinceLastLift = System.currentTimeMillis() - endTime;
			// Tap-and-drag: with a drag time setting of 1 the window is 150 ms. A down 100 ms
			// after the last lift, within the drag area of that lift point, starts a DragTask that
			// holds the button.
			if(sinceLastLift < getDragTime() && Math.abs(lastPoint_x - event.getX()) <= getDragArea() && Math.abs(lastPoint_y - event.getY()) <= getDragArea()){
				if(dragTask != null)
					dragTask.cancel(true);
				dragTask = new DragTask();
				dragTask.executeSafe();
				dragstatus = true;
				releaseButton = true;
			}
			if(v instanceof TouchPadView){
				((TouchPadView) v).setCoordinates(0, event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Spacing above 10 px starts zoom and sets move, so lifting after a pinch sends no
			// click.
			if (oldDist > 10f) {
				mode = ZOOM;
				move = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			if (mode == ZOOM) {
				float newDist = spacing(event);

				if (newDist > 10f) {
					float diff = oldDist - newDist;
					// For pinch 25 and sensitivity 1.0, spreading from 200 to 230 px gives diff
					// -30, so the code zooms in. oldDist then becomes 230, and the next step needs
					// another 25 px.
					if (Math.abs(diff) > pinch * getPinchSensitivity()) {
						// when the fingers move closer together, zoom out, otherwise zoom in
						if (diff > 0) {	// zoom out
							sendZoomOut();
						} else {		// zoom in
							sendZoomIn();
						}
						oldDist = newDist;
					}
				}
				if(v instanceof TouchPadView){
					if(event.getPointerCount() >= 2){
						((TouchPadView) v).setCoordinates(1, event.getX(1), event.getY(1));
					}
				}
			} else {
				// if motion is too small, do not move
				if (move || (spacing(new PointF(startX, startY), new PointF(x, y)) > context.getResources().getDimensionPixelSize(R.dimen.mouse_touch_move_size) )) {
					if (mode == NORMAL) {
						sendMousePosition(x - start_x, y - start_y);
					}
					start_x = x;
					start_y = y;
					move = true;
				} else {
					start_x = x;
					start_y = y;
				}
			}
			if(v instanceof TouchPadView){
				((TouchPadView) v).setCoordinates(0, event.getX(0), event.getY(0));
			}
			break;
		}
		return true;
	}
	protected int getDragArea(){
		// The setting times the drag size dimension in pixels; the x and y distances are each
		// checked against it separately.
		return (int) (FragmentSettingsMouse.getMouseDragArea(context)*context.getResources().getDimensionPixelSize(R.dimen.mouse_touch_drag_size));
	}
	protected int getDragTime(){
		// The setting times 150 ms, so 2.0 gives 300 ms; this serves both as the tap-drag window
		// and as the click delay in r.
		return (int)(FragmentSettingsMouse.getMouseDragTime(context)*150);
	}
	private float spacing(MotionEvent event) {
		return spacing(new PointF(event.getX(0), event.getY(0)), new PointF(event.getX(1), event.getY(1)));
	}
	/**
	 * Euclidean distance; any exception yields 0.
	 */
	private float spacing(PointF a, PointF b) {
		float ret = 0;
		try {
			float x = a.x - b.x;
			float y = a.y - b.y;
			ret = FloatMath.sqrt(x * x + y * y);
		} catch (Exception e){
		}
		return ret;
	}
	protected double getPinchSensitivity(){
		return FragmentSettingsMouse.getMousePinchSensitity(context);
	}
	protected double getMouseSensitivity(){
		return FragmentSettingsMouse.getMouseSensitity(context);
	}
	protected void sendZoomIn(){
		ServerUtil.getConnection(context).execute(context.getString(R.string.rest_browser_zoom_in));
	}
	protected void sendZoomOut(){
		ServerUtil.getConnection(context).execute(context.getString(R.string.rest_browser_zoom_out));
	}
	protected void sendMousePosition( float x, float y) {
		double ms = getMouseSensitivity();
		// With sensitivity 1.5, a delta of (10.4, -3) becomes round(15.6) = 16 and round(-4.5) =
		// -4, giving move;16;-4.
		final String msg = String.format("move;%d;%d",
				(int) Math.round(x * ms),
				(int) Math.round(y * ms));
		ServerUtil.getConnection(context).execute(false, msg);
	}
	private float start_x, start_y;

	/**
	 * Press and release run in order on their own thread, so the requests stay off the calling
	 * thread.
	 */
	protected void mouseMiddleClick() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mouseMiddlePress();
				mouseMiddleRelease();
			}
		}).start();
	}

	/**
	 * Each request opens a stream only to close it. Failures are swallowed, including the close on
	 * a null stream when the request throws.
	 */
	private void mouseMiddlePress() {
		InputStream is = null;
		try{
			is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_middle_press));
		} catch (Exception e) {
		} finally{
			try{
				is.close();
			}catch(Exception e){}
		}
	}
	private void mouseMiddleRelease() {
		InputStream is = null;
		try{
			is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_middle_release));
		} catch (Exception e) {
		} finally{
			try{
				is.close();
			}catch(Exception e){}
		}
	}

	protected void mouseLeftClick() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mouseLeftPress();
				mouseLeftRelease();
			}
		}).start();
	}
	private void mouseLeftPress() {
		InputStream is = null;
		try{
			// With the swap setting on, the left helpers send right-button requests and the right
			// helpers send left ones.
			if(FragmentSettingsMouse.isSwap(context)){
				is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_right_press));
			}else{
				is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_left_press));
			}
		} catch (Exception e) {
		} finally{
			try{
				is.close();
			}catch(Exception e){}
		}
	}
	private void mouseLeftRelease() {
		InputStream is = null;
		try{
			if(FragmentSettingsMouse.isSwap(context)){
				is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_right_release));
			}else{
				is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_left_release));
			}
		} catch (Exception e) {
		} finally{
			try{
				is.close();
			}catch(Exception e){}
		}
	}

	protected void mouseRightClick() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mouseRightPress();
				mouseRightRelease();
			}
		}).start();
	}
	
	private void mouseRightPress() {
		InputStream is = null;
		try{
			if( FragmentSettingsMouse.isSwap(context)){
				is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_left_press));
			}else{
				is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_right_press));
			}
		} catch (Exception e) {
		} finally{
			try{
				is.close();
			}catch(Exception e){}
		}
	}
	private void mouseRightRelease() {
		InputStream is = null;
		try{
			if( FragmentSettingsMouse.isSwap(context)){
				is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_left_release));
			}else{
				is = ServerUtil.getConnection(context).getStream(context.getString(R.string.rest_mouse_right_release));
			}
		} catch (Exception e) {
		} finally{
			try{
				is.close();
			}catch(Exception e){}
		}
	}
	/**
	 * Sleeps the drag time so a follow-up touch can turn the tap into a drag. It picks a left or
	 * right click from the mouse_swap preference, and the chosen click method then applies its own
	 * swap check.
	 */
	private Runnable r = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(getDragTime());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!dragstatus) {
				if(!prefs.getBoolean("mouse_swap", false))
					mouseLeftClick();
				else
					mouseRightClick();
			}
		}
	};
	private enum Pressed{ NONE, LEFT, MIDDLE, RIGHT; }
	/**
	 * Holds a button in the background: it sends the press, polls every 25 ms until release() is
	 * called, then sends the release. If cancelled before release, the loop ends without sending
	 * the release request.
	 */
	public class DragTask extends MyAsyncTask<Void, Void, Void>{
		public  static final int LEFT = 0;
		public  static final int MIDDLE = 1;
		public  static final int RIGHT = 2;
		private boolean isReleased = false;
		private int click = LEFT;
		
		public DragTask(int click){
			this.click = click;
		}
		public DragTask(){
			this(LEFT);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Defaults to the left pair; the swap setting is not consulted here.
			int start = R.string.rest_mouse_left_press;
			int end = R.string.rest_mouse_left_release;
			if(click == RIGHT){
				start = R.string.rest_mouse_right_press;
				end = R.string.rest_mouse_right_release;
			}else if(click == MIDDLE){
				start = R.string.rest_mouse_middle_press;
				end = R.string.rest_mouse_middle_release;
			}
			try {
				ServerUtil.getConnection(context).getStream(context.getString(start)).close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			while (!isCancelled()) {
				try {
					Thread.sleep(25);
					if (isReleased()) {
						try {
							ServerUtil.getConnection(context).getStream(context.getString(end)).close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					// Also exits when sleep was interrupted after release.
					if(isReleased())
						break;
				}
			}
			return null;
		}
		public void release(){
			isReleased = true;
		}
		public boolean isReleased(){
			return isReleased;
		}
	}
}
