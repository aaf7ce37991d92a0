/*
 * Streams screenshots of the remote PC into an ImageView and turns touches on that image into
 * mouse input. A GetImage task is restarted on each resume and cancelled on pause. It repeatedly
 * requests a screenshot sized by the static zoom factor and the view's size, shows each decoded
 * bitmap and recycles the previous one. MouseOnTouch maps one-finger moves to relative UDP mouse
 * moves, taps to delayed left clicks, tap-then-hold to a left-button drag, and two-finger gestures
 * to zoom or vertical scroll. ScrollOnTouch maps drags on scroll strips to scroll steps. Gesture
 * state sits partly in static fields, and prefs must be loaded in onCreate before any sensitivity
 * getter runs.
 */
package at.lorvavik.widget.input.remoteview;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.UDPConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.util.Util;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;

public class RemoteView extends AbstractSherlockFragmentActivity {

	// current zoom
	private static double zoom = 1f;

	// multi touch states section
	private static int NORMAL = 0;
	/**
	 * Two-finger handling in touchArea uses mode >= MULTI_TOUCH, so every value from MULTI_TOUCH
	 * upward counts as a two-finger gesture.
	 */
	private static int MULTI_TOUCH = 1;
	private static int ZOOM = 2;
	private static int SCROLL = 3;
	private static int SCROLL_VERTICAL = 4;
	/**
	 * Reset to NORMAL on every lift and on every one-finger move.
	 */
	private static int mode = NORMAL;
	/**
	 * Y of the primary finger when the second finger went down; it is advanced after each vertical
	 * scroll step.
	 */
	private static float scrollYStart = 0f;
	private static float scrollXStart = 0f;
	/**
	 * Finger spacing at the last zoom step, compared with the current spacing to decide the zoom
	 * direction.
	 */
	private static float oldDist = 0f;
	/**
	 * Set by any move event during a touch; if it is still false at lift, the touch counts as a
	 * tap and queues a click.
	 */
	private static boolean move = false;
	private static boolean moveLast = false;
	// Drag section
	private static long startTime = 0;
	/**
	 * Time of the last lift; the next press compares against it to detect tap-then-hold.
	 */
	private static long endTime = 0;

	private ImageView iv;
	SharedPreferences prefs;

	private GetImage task;
	private final String URL = "/pc/screenshot?width=";
	private final String URL_HEIGHT = "&height=";
	private final String URL_MAX_WIDTH = "&maxwidth=";
	private final String URL_MAX_HEIGHT = "&maxheight=";
	/**
	 * Full request size, scaled by zoom in GetImage; at zoom 0.5 the request asks for 960x600.
	 */
	public int height = 1200;
	public int width = 1920;

	/**
	 * Each zoom step changes zoom by 0.02, so going from 1 down to the 0.1 floor takes about 45
	 * steps.
	 */
	float zoomStepper = 0.02f;
	boolean getImageAgain = true;
	/**
	 * Base change in finger spacing, in pixels, that is scaled by pinch sensitivity to give the
	 * threshold for one zoom step.
	 */
	private int pinch = 25;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before the touch listener below is attached, since every sensitivity getter
		// reads prefs.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		WebConnection.initialize(this);

		setContentView(R.layout.remoteview);
		iv = (ImageView) findViewById(R.id.imageView);
		iv.setOnTouchListener(new MouseOnTouch());
		
		Util.isBluetooth(this, true);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Cancels any loop left from an earlier resume, so one loop feeds the view.
		if (task != null) {
			task.cancel(true);
		}
		task = new GetImage();
		task.executeSafe();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (task != null) {
			task.cancel(true);
		}
		// Drops the view's reference to the last screenshot while the activity is paused.
		iv.setImageResource(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.remoteview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case R.id.menu_kbrd:
			showKeyboardAlternatives();
			break;
		case at.lorvavik.dialog.util.R.id.menu_legal_notice:
			DialogUtil.showLegalNotice(this);
			break;

		case R.id.menu_zoom_in:
			sendZoomIn();
			break;

		case R.id.menu_zoom_out:
			sendZoomOut();
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	// Call this to move the mouse relative to the current position with given
	// mouse acceleration
	private void sendMousePosition(float x, float y) {
		// Sensitivity scales the delta before truncation to int. At factor 1, a 10 px move sends
		// 10 and a 0.7 px move sends 0; at factor 2, the 10 px move sends 20.
		float ms = getMouseSensitivity();
		UDPConnection.moveMouse((int) (x * ms), (int) (y * ms));
		getImageAgain = true;
	}

	private float getMouseSensitivity() {
		// The stored value 25 maps to factor 1.0, and 0 gives factor 0, which stops all cursor
		// movement.
		int x = prefs.getInt("mouse_sensitivity", 25);
		float result = x / 25F;
		return result;
	}

	private void mouseLeftClick() {
		mouseLeftPress();
		mouseLeftRelease();
		getImageAgain = true;
	}

	/**
	 * True while a tap-then-hold drag holds the left button; clickRunnable reads it from its own
	 * thread to skip the pending click.
	 */
	private boolean dragstatus = false;
	private boolean moving = false;

	private void mouseLeftPress() {
		Connection.execute(getString(R.string.rest_mouse_left_press));
		getImageAgain = true;
	}

	private void mouseLeftRelease() {
		Connection.execute(getString(R.string.rest_mouse_left_release));
		getImageAgain = true;
	}

	private void mouseRightClick() {
		Connection.execute(getString(R.string.rest_mouse_right_press));
		Connection.execute(getString(R.string.rest_mouse_right_release));
		getImageAgain = true;
	}

	private void sendZoomIn() {
		// Zooming in lowers the factor, with a floor of 0.1; for example, 0.11 minus 0.02 gives
		// 0.09, which is raised to 0.1.
		zoom -= zoomStepper;
		if (zoom < 0.1) {
			zoom = 0.1;
		}
		getImageAgain = true;
	}

	private void sendZoomOut() {
		// Capped at 1, so requests never exceed width x height.
		zoom += zoomStepper;
		if (zoom > 1) {
			zoom = 1;
		}
		getImageAgain = true;
	}

	private int getDragArea() {
		// Largest per-axis distance, in pixels, between the last lift and the next press for that
		// press to start a drag.
		int x = prefs.getInt("mouse_drag_area", 25);
		return x;
	}

	private int getDragTime() {
		int x = prefs.getInt("mouse_drag_time", 50);
		// Milliseconds: the stored value times 3, so the default 50 gives 150 ms, which is both
		// the click delay and the tap-then-hold window.
		return x * 3;
	}

	private float getPinchSensitivity() {
		int x = prefs.getInt("mouse_pinch_sensitivity", 25);
		float result = x / 25F;
		return result;
	}

	private void sendHorizontalScrollLeft() {
		UDPConnection.scrollHorizontal(-1);
		getImageAgain = true;
	}

	private void sendHorizontalScrollRight() {
		UDPConnection.scrollHorizontal(1);
		getImageAgain = true;
	}

	private void sendVerticalScrollDown() {
		UDPConnection.scroll(-1);
		getImageAgain = true;
	}

	private void sendVerticalScrollUp() {
		UDPConnection.scroll(1);
		getImageAgain = true;
	}

	private float getScrollSensitivity() {
		int x = prefs.getInt("mouse_scroll_sensitivity", 25);
		float result = x / 25F;
		return result;
	}

	public void onClick(View v) {
		getImageAgain = true;
	}

	@Override
	protected int getActionBarIcon() {
		return R.drawable.home_remoteview_small;
	}

	@Override
	protected int getTitleResId() {
		return R.string.input_title_rv;
	}

	/**
	 * Base distance in pixels, scaled by scroll sensitivity, that a finger must travel on a scroll
	 * strip before one step is sent.
	 */
	private int scroll = 25;

	/**
	 * Fetches screenshots off the UI thread and passes each new bitmap, together with the one it
	 * replaces, to onProgressUpdate on the UI thread.
	 */
	private class GetImage extends MyAsyncTask<Void, Bitmap, Void> {

		@Override
		protected Void doInBackground(Void... param) {
			// The host and port are read once per task, so a changed address takes effect only
			// when the task is recreated on resume; the four %s slots are filled on each request.
			String url = String.format("http://%s:%s/", IConnection.getIP(), IConnection.getPort());
			url += "pc/screenshot?width=%s&height=%s&maxwidth=%s&maxheight=%s";
			Bitmap lastbmp = null;
			while (!isCancelled()) {
				try {

					// Recomputed on every pass, so zoom changes and view resizes apply to the next
					// request; the view reports a size of 0 before layout.
					int w = (int) (width * zoom);
					int h = (int) (height * zoom);
					int max_w = iv.getWidth();
					int max_h = iv.getHeight();

					max_w *= 1;
					max_h *= 1;

					String formatted = String.format(url, w, h, max_w, max_h);

					InputStream is = WebConnection.getDirectInputStream(formatted);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Keeps the decoded bitmap at the server's pixel size, without density
					// scaling.
					options.inScaled = false;
					Bitmap bmp = null;
					try {
						bmp = BitmapFactory.decodeStream(is, null, options);
					} finally {
						// The stream is closed even when decoding throws, before the error reaches
						// the outer handlers.
						if (is != null) {
							is.close();
						}
					}

					// A null decode result is not shown and lastbmp keeps the previous bitmap; a
					// result that arrives after cancel is not published.
					if (!isCancelled() && bmp != null) {

						// The old bitmap is passed along so the UI thread recycles it only after
						// the new one is set.
						publishProgress(bmp, lastbmp);
						lastbmp = bmp;

					}
				}

				catch (Exception e) {
					// Any exception waits 100 ms before the next attempt, so a failing server is
					// polled at most about ten times a second.
					try {
						Thread.sleep(100);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (OutOfMemoryError e) {
					// Out of memory requests a GC and backs off 2.5 s instead of ending the loop.
					e.printStackTrace();
					System.gc();
					try {
						Thread.sleep(2500);
					} catch (Exception e1) {
						e1.printStackTrace();

					}
				}
			}
			return null;
		}

		@SuppressLint("FloatMath")
		@Override
		protected void onProgressUpdate(Bitmap... bitmap) {

			// bitmap[0] is the new image and bitmap[1] the replaced one; on the first frame
			// bitmap[1] is null, and the resulting exception is caught below.
			if (bitmap.length > 0) {
				iv.setImageBitmap(bitmap[0]);
			}
			if (bitmap.length > 1 && bitmap != null) {

				try {
					// Recycled only after the view has switched to the new bitmap, and the GC
					// request runs on a separate thread to keep the UI thread free.
					if (!bitmap[1].isRecycled()) {
						bitmap[1].recycle();

						Runnable run = new Runnable() {

							@Override
							public void run() {
								System.gc();
							}
						};

						Thread t = new Thread(run);
						t.start();

					}
				} catch (Exception | OutOfMemoryError e) {

				}
			}
		}
	}

	// Clicks after the drag time unless a drag has started meanwhile
	private Runnable clickRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Each tap runs this on its own thread, so the sleep does not block the UI; a
				// press during the sleep that sets dragstatus cancels the click.
				Thread.sleep(getDragTime());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (dragstatus == false) {
				mouseLeftPress();
				mouseLeftRelease();
			}
		}
	};

	/**
	 * Picks the axis from the view it is attached to: the horizontal strip uses x, the vertical
	 * strip uses y, and only down and move events matter.
	 */
	private class ScrollOnTouch implements View.OnTouchListener {

		private float start_x = 0;
		private float start_y = 0;

		@SuppressLint("FloatMath")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				start_x = event.getX();
				start_y = event.getY();
			} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
				float x = event.getX();
				float y = event.getY();

				if (v.getId() == R.id.mouse_scroll_horizontal) {
					float diff = x - start_x;
					// One step needs scroll times sensitivity pixels, 25 at default. A 30 px move
					// to the right sends one right step and makes that point the new origin, so a
					// long drag sends one step per 25+ px.
					if (Math.abs(diff) > (scroll * getScrollSensitivity())) {
						if (diff > 0) {
							sendHorizontalScrollRight();
						} else {
							sendHorizontalScrollLeft();
						}
						start_x = x;
						start_y = y;
					}
				} else if (v.getId() == R.id.mouse_scroll_vertical) {
					float diff = y - start_y;
					if (Math.abs(diff) > (scroll * getScrollSensitivity())) {
						if (diff > 0) {
							sendVerticalScrollDown();
						} else {
							sendVerticalScrollUp();
						}
						start_x = x;
						start_y = y;
					}
				}
			}
			return true;
		}

	}

	/**
	 * All handling is in touchArea; start_x and start_y hold the last cursor point, and
	 * lastPoint_x and lastPoint_y hold the last lift position.
	 */
	private class MouseOnTouch implements View.OnTouchListener {

		private boolean doubleClickDragging = false;
		private float start_x = 0;
		private float start_y = 0;
		private float startX = 0;
		private float startY = 0;
		private long start_double = 0;

		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchArea(event);

			return true;
		}

		@SuppressLint("FloatMath")
		private float spacing(MotionEvent event) {

			float x = 0;
			float y = 0;

			try {
				// With only one pointer, getX(1) throws; the catch turns that into spacing 0,
				// which is below the 10 px threshold used by callers.
				x = event.getX(0) - event.getX(1);
				y = event.getY(0) - event.getY(1);

			} catch (Exception e) {
				e.printStackTrace();
				return 0f;
			}

			// Euclidean distance between the first two pointers; offsets of 30 and 40 give 50.
			return FloatMath.sqrt(x * x + y * y);
		}

		float lastPoint_x = 0;
		float lastPoint_y = 0;
		/**
		 * Set when this press started a drag, so the matching lift sends the release.
		 */
		boolean releaseButton = false;

		private void touchArea(MotionEvent event) {
			// Handle touch events here...

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// The action is masked so that a second finger's down event reaches
			// ACTION_POINTER_DOWN. A press keeps the previous move flag in moveLast and starts a
			// fresh touch.
			case MotionEvent.ACTION_DOWN:
				moveLast = move;
				move = false;
				startTime = System.currentTimeMillis();
				start_x = event.getX();
				start_y = event.getY();

				// Tap-then-hold check with the defaults of 150 ms and 25 px: after a lift at
				// (100,100), a press 120 ms later at (110,95) sends a left press and starts a
				// drag; 200 ms later, or 30 px away, it stays a plain press.
				float sinceLastLift = System.currentTimeMillis() - endTime;
				if (sinceLastLift < getDragTime() && Math.abs(lastPoint_x - event.getX()) <= getDragArea()
						&& Math.abs(lastPoint_y - event.getY()) <= getDragArea()) {
					mouseLeftPress();
					dragstatus = true;
					releaseButton = true;
				}
				startX = event.getX();
				startY = event.getY();
				break;

			case MotionEvent.ACTION_UP:

				moving = false;
				endTime = System.currentTimeMillis();
				// A touch with no move queues a delayed click on a new thread. dragstatus is
				// cleared just below, so a drag that ended without moving is also followed by a
				// click.
				if (move == false) {
					Thread t = new Thread(clickRunnable);
					t.start();
				}
				if (releaseButton == true) {
					mouseLeftRelease();
					dragstatus = false;
					releaseButton = false;
				}

				lastPoint_x = event.getX();
				lastPoint_y = event.getY();
				mode = NORMAL;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// If the fingers are 10 px apart or less, mode stays NORMAL and later moves keep
				// driving the cursor.
				oldDist = spacing(event);
				scrollYStart = event.getY();
				if (oldDist > 10f) {
					mode = MULTI_TOUCH;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				moving = true;
				// In two-finger mode, a spacing of 10 px or less (including a lost second pointer,
				// reported as 0) skips the event without leaving that mode.
				if (mode >= MULTI_TOUCH) {
					float newDist = spacing(event);
					if (newDist > 10f) {

						float distance = (oldDist - newDist);
						// At default pinch sensitivity, a zoom step needs the spacing to change by
						// more than 25 px.
						boolean isZoom = Math.abs(distance) > (pinch * getPinchSensitivity());

						float scrollYCurrent = event.getY();
						
						// TODO define threshold...
						boolean isScrollVertical = Math
								.abs(scrollYCurrent - scrollYStart) > Math.max(getScrollSensitivity(),
										(pinch * getPinchSensitivity()) + 1);
				
						// The vertical threshold is the larger of scroll sensitivity and the zoom
						// threshold plus 1, which is 26 px at defaults. From MULTI_TOUCH, zoom is
						// checked first, and the first mode entered holds until lift.
						if (mode == MULTI_TOUCH) {
							if (isZoom) {
								mode = ZOOM;
							} else {
								if (isScrollVertical) {
									mode = SCROLL;
								}
							}
						}
						if (mode == ZOOM) {
							if (isZoom) {
								// zoom
								if (distance > 0) {
									// Fingers moving closer zoom out: spacing going from 200 to
									// 170 is a 30 px drop, past 25, so one zoom-out step is sent
									// and 170 becomes the new reference.
									sendZoomOut();
								} else {
									sendZoomIn();
								}
								oldDist = newDist;
							}
						} else if (mode == SCROLL) {
							
							if (isScrollVertical) {
								// moved along Y Axis
								if (scrollYCurrent - scrollYStart > 0) {
									// The primary finger moving down past the threshold scrolls
									// down one step, then the reference moves to the current y.
									sendVerticalScrollDown();
								} else {
									sendVerticalScrollUp();
								}
								scrollYStart = scrollYCurrent;
							}
						}
					}
				}

				else {// move cursor
					mode = NORMAL;
					float x = event.getX();
					float y = event.getY();

					if (mode == NORMAL) {
						// Sends only the delta since the previous point; a press at (100,100)
						// followed by a move to (108,96) sends (8,-4) at sensitivity 1.
						sendMousePosition(x - start_x, y - start_y);
					}

					start_x = x;
					start_y = y;
				}

				// Marks the touch as moved so the lift does not queue a click; two-finger moves
				// set it too.
				move = true;
				break;

			}
		}

	}

}
