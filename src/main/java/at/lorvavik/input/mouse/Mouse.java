/*
 * Turns touches on a touch-pad view, on-screen mouse buttons and two scroll strips into mouse
 * commands for a remote machine. One MouseOnTouch listener is attached to the pad and button views
 * and routes each event by view id. On the pad, movement becomes relative pointer moves over
 * UDPConnection and a tap becomes a delayed left click. A second quick touch near the last lift
 * starts a DragTask that holds the button until the finger lifts, and a two-finger spread or pinch
 * sends browser zoom commands. On a button, a lone tap clicks, while a second finger holds the
 * button in a DragTask and moves the pointer. Sensitivities, button swap and drag timing are read
 * from default shared preferences, and gesture state kept in static fields is shared by every
 * Mouse instance.
 */
package at.lorvavik.input.mouse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.UDPConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.view.MyToggleButton;
import at.lorvavik.view.TouchPadView;
import at.lorvavik.winput.R;

public class Mouse {

	protected Context context;
	/**
	 * Default shared preferences of the context, read again on each use, so changed settings apply
	 * without rebuilding this object.
	 */
	protected SharedPreferences prefs;

	/**
	 * The pad/button listener and the scroll-strip listener; each is created once per instance and
	 * reused for every view it is attached to, so their per-gesture fields are shared across those
	 * views.
	 */
	protected View.OnTouchListener mouseOnTouch, mouseScrollOnTouch;

	protected int clickTime = 250;
	/**
	 * Base distance in pixels a scroll-strip finger must travel for one scroll step, scaled by
	 * getScrollSensitivity.
	 */
	protected int scroll = 25;
	/**
	 * Base change in finger spacing for one zoom step, scaled by getPinchSensitivity.
	 */
	protected int pinch = 25;
	protected boolean dragging = false;

	protected boolean avoidDragging = false;

	/**
	 * Current press-and-hold task, shared by the pad and all buttons; starting a new one cancels
	 * the old one first.
	 */
	protected DragTask dragTask;
	/**
	 * Set while a pad drag is active; volatile because the delayed click in r reads it on another
	 * thread.
	 */
	private volatile boolean dragstatus = false;

	/**
	 * Optional container to look views up in; when null, the Activity context is used instead.
	 */
	protected ViewGroup vg;
	/**
	 * Wrapper layouts of the left, middle and right buttons, whose background shows the pressed
	 * state when the button view is not a MyToggleButton.
	 */
	protected View ll;
	protected View ll_m;
	protected View ll_right;
	protected View mouse_l;
	protected View mouse_m;
	protected View mouse_r;
	/**
	 * Optional listener that sees each button touch first; if it returns false, the button
	 * handling is skipped.
	 */
	private View.OnTouchListener flipperlistener;

	/**
	 * mode is ZOOM while two pad fingers are spread more than 10 pixels apart, which stops pointer
	 * movement until the last finger lifts; being static, it is shared by all instances.
	 */
	private static int NORMAL = 0, ZOOM = 1;
	private static int mode = NORMAL;
	private static float oldDist = 0f;
	private static boolean move = false;
	private static boolean moveLast = false;

	/**
	 * endTime is when the last pad finger lifted, used to time the double-tap drag.
	 */
	private static long startTime = 0, endTime = 0;
	/**
	 * True once a second finger lands on a button during the current press, turning that press
	 * into a drag instead of a click.
	 */
	private static boolean pointerdown = false;

	private View scrollHorizontal;
	private View scrollVertical;

	public Mouse(Context context) {
		this.context = context;
		mouseOnTouch = new MouseOnTouch();
		mouseScrollOnTouch = new ScrollOnTouch();
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	/**
	 * Keeps listener as flipperlistener, which the middle button's setter installs directly and
	 * MouseOnTouch calls first on button events.
	 */
	public Mouse(Context context, OnTouchListener listener) {
		this.context = context;
		mouseOnTouch = new MouseOnTouch();
		mouseScrollOnTouch = new ScrollOnTouch();
		flipperlistener = listener;
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	/**
	 * Views are looked up in vg rather than in an Activity by modifyTouchListener and
	 * addFlipperListener.
	 */
	public Mouse(Context context, ViewGroup vg) {
		this.context = context;
		this.vg = vg;
		mouseOnTouch = new MouseOnTouch();
		mouseScrollOnTouch = new ScrollOnTouch();
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	/**
	 * Every setter attaching mouseOnTouch relies on the view's id to pick the handler; a view
	 * whose id is none of the known pad or button ids has its events consumed and ignored.
	 */
	public void setTouchArea(View view) {
		view.setOnTouchListener(getOnTouchListener());
	}

	public void setLeftMouseButton(LinearLayout layout) {
		layout.setOnTouchListener(getOnTouchListener());
	}

	public void setRightMouseButton(LinearLayout layout) {
		layout.setOnTouchListener(getOnTouchListener());
	}

	/**
	 * The touch listener is set to flipperlistener as it stands, possibly null; taps reach the
	 * OnClickListener and click the middle button unless that listener consumes the touch.
	 */
	public void setMiddleMouseButton(Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mouseMiddleClick();
			}
		});
		button.setOnTouchListener(flipperlistener);
	}

	/**
	 * Both strips share one ScrollOnTouch, which tells them apart by view id, so the views must
	 * carry the mouse_scroll_horizontal and mouse_scroll_vertical ids.
	 */
	public void setHorizontalScrollBar(View view) {
		view.setOnTouchListener(mouseScrollOnTouch);
	}

	public void setVerticalScrollBar(View view) {
		view.setOnTouchListener(mouseScrollOnTouch);
	}

	public OnTouchListener getOnTouchListener() {
		return mouseOnTouch;
	}

	/**
	 * Finds the pad, button and scroll views in vg, or in the Activity when vg is null, and
	 * attaches the listeners; call it after the layout is inflated. If neither source is
	 * available, every view stays null.
	 */
	public void modifyTouchListener() {
		View touchArea = null;
		if (vg != null) {
			touchArea = vg.findViewById(R.id.touchPadArea);
			ll = vg.findViewById(R.id.mouse_left_ll);
			ll_m = vg.findViewById(R.id.mouse_middle_ll);
			ll_right = vg.findViewById(R.id.mouse_right_ll);
			mouse_l = vg.findViewById(R.id.mouse_left);
			mouse_m = vg.findViewById(R.id.mouse_middle);
			mouse_r = vg.findViewById(R.id.mouse_right);
			scrollHorizontal = vg.findViewById(R.id.mouse_scroll_horizontal);
			scrollVertical = vg.findViewById(R.id.mouse_scroll_vertical);
		} else if (context instanceof Activity) {
			Activity activity = (Activity) context;
			touchArea = activity.findViewById(R.id.touchPadArea);
			ll = activity.findViewById(R.id.mouse_left_ll);
			ll_m = activity.findViewById(R.id.mouse_middle_ll);
			ll_right = activity.findViewById(R.id.mouse_right_ll);
			mouse_l = activity.findViewById(R.id.mouse_left);
			mouse_m = activity.findViewById(R.id.mouse_middle);
			mouse_r = activity.findViewById(R.id.mouse_right);
			scrollHorizontal = activity.findViewById(R.id.mouse_scroll_horizontal);
			scrollVertical = activity.findViewById(R.id.mouse_scroll_vertical);
		}

		if (touchArea != null) {
			touchArea.setOnTouchListener(getOnTouchListener());
		}

		if (ll != null) {
			ll.setOnTouchListener(getOnTouchListener());
		}
		if (ll_right != null) {
			ll_right.setOnTouchListener(getOnTouchListener());
		}
		if (ll_m != null) {
			ll_m.setOnTouchListener(getOnTouchListener());
		}

		// mouse_l, mouse_m and both scroll views are used without a null check, so the layout must
		// contain them or a NullPointerException follows.
		mouse_l.setOnTouchListener(getOnTouchListener());

		// The middle button and its wrapper are shown only when the mouse_middle preference is
		// true; the default false hides them with GONE, so they take no space.
		if (prefs.getBoolean("mouse_middle", false)) {
			mouse_m.setVisibility(View.VISIBLE);
			if (ll_m != null) {
				ll_m.setVisibility(View.VISIBLE);
			}
		} else {
			mouse_m.setVisibility(View.GONE);
			if (ll_m != null) {
				ll_m.setVisibility(View.GONE);
			}
		}

		scrollHorizontal.setOnTouchListener(mouseScrollOnTouch);
		scrollVertical.setOnTouchListener(mouseScrollOnTouch);
	}

	/**
	 * Runs press and then release in order on one new thread, off the calling thread; any failure
	 * is ignored and the click is simply lost.
	 */
	protected void mouseMiddleClick() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mouseMiddlePress();
				mouseMiddleRelease();
			}
		});
		t.start();
	}

	private void mouseMiddlePress() {
		try {
			// The returned stream is closed at once without being read; nothing from it is used.
			Connection.getInputStream(context.getString(R.string.rest_mouse_middle_press)).close();
		} catch (Exception e) {
			// We aren't ready to do something in any way here, except ignore
		}
	}

	private void mouseMiddleRelease() {
		try {
			Connection.getInputStream(context.getString(R.string.rest_mouse_middle_release)).close();
		} catch (Exception e) {
			// We aren't ready to do something in any way here, except ignore
		}
	}

	protected void mouseLeftClick() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mouseLeftPress();
				mouseLeftRelease();
			}
		});
		t.start();
	}

	/**
	 * With mouse_swap on, the left button sends the right-button command, so a tap on the left
	 * button sends rest_mouse_right_press; the setting is read on each call.
	 */
	private void mouseLeftPress() {
		try {
			if (!prefs.getBoolean("mouse_swap", false)) {
				// left
				Connection.getInputStream(context.getString(R.string.rest_mouse_left_press)).close();
			} else {
				// right
				Connection.getInputStream(context.getString(R.string.rest_mouse_right_press)).close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void mouseLeftRelease() {
		try {
			if (!prefs.getBoolean("mouse_swap", false)) {
				// left
				Connection.getInputStream(context.getString(R.string.rest_mouse_left_release)).close();
			} else {
				// right
				Connection.getInputStream(context.getString(R.string.rest_mouse_right_release)).close();
			}
		} catch (Exception e) {
			// We aren't ready to do something in any way here, except ignore
		}
	}

	protected void mouseRightClick() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mouseRightPress();
				mouseRightRelease();
			}
		});
		t.start();
	}

	/**
	 * Mirror of mouseLeftPress: mouse_swap turns the right button into a left press.
	 */
	private void mouseRightPress() {
		try {
			if (!prefs.getBoolean("mouse_swap", false)) {
				Connection.getInputStream(context.getString(R.string.rest_mouse_right_press)).close();
			} else {
				Connection.getInputStream(context.getString(R.string.rest_mouse_left_press)).close();
			}
		} catch (Exception e) {
			// We aren't ready to do something in any way here, except ignore
		}
	}

	private void mouseRightRelease() {
		try {
			if (!prefs.getBoolean("mouse_swap", false)) {
				Connection.getInputStream(context.getString(R.string.rest_mouse_right_release)).close();
			} else {
				Connection.getInputStream(context.getString(R.string.rest_mouse_left_release)).close();
			}
		} catch (Exception e) {
			// We aren't ready to do something in any way here, except ignore
		}
	}

	/**
	 * Scales the raw pixel delta by getMouseSensitivity and truncates toward zero. With the
	 * preference at 50 the factor is 2.0, so a move of (3.4, -1.6) sends (6, -3), and a delta that
	 * scales below one sends 0.
	 */
	protected void sendMousePosition(float x, float y) {
		int x_int, y_int;
		float ms = getMouseSensitivity();

		x_int = (int) (x * ms);
		y_int = (int) (y * ms);
		UDPConnection.moveMouse(x_int, y_int);

	}

	/**
	 * One step per call, with the sign as direction; how far the finger must travel per step is
	 * decided by ScrollOnTouch.
	 */
	protected void sendHorizontalScrollLeft() {
		UDPConnection.scrollHorizontal(-1);
	}

	protected void sendHorizontalScrollRight() {
		UDPConnection.scrollHorizontal(1);
	}

	protected void sendVerticalScrollDown() {
		UDPConnection.scroll(-1);
	}

	protected void sendVerticalScrollUp() {
		UDPConnection.scroll(1);
	}

	protected void sendZoomIn() {
		Connection.execute(context.getString(R.string.rest_browser_zoom_in));
	}

	protected void sendZoomOut() {
		Connection.execute(context.getString(R.string.rest_browser_zoom_out));
	}

	/**
	 * Preference value divided by 25, so the default 25 gives 1.0 and 50 gives 2.0; a value of 0
	 * gives 0 and lets any movement pass the scroll threshold.
	 */
	protected float getScrollSensitivity() {
		int x;
		float result;
		x = prefs.getInt("mouse_scroll_sensitivity", 25);
		result = (float) x / 25f;
		return result;
	}

	/**
	 * Maximum distance in pixels, on each axis, between the last lift and the next touch for that
	 * touch to start a pad drag; the default is 25.
	 */
	protected int getDragArea() {
		int x;
		x = prefs.getInt("mouse_drag_area", 25);
		return x;
	}

	/**
	 * Returns the preference times 3 in milliseconds, 150 by default; if reading fails, the
	 * default 50 is kept. The result bounds both the gap within which a drag can start and the
	 * delay of a tap's click.
	 */
	protected int getDragTime() {
		int x = 50;
		try {
			x = prefs.getInt("mouse_drag_time", 50);
		} catch (Exception e) {
			Log.e(Mouse.class.getName(), "No Preferences | getDragTime()");
		}
		return x * 3;
	}

	/**
	 * Same scale as getScrollSensitivity; with the default, the zoom threshold is 25 × 1.0 = 25
	 * pixels of spacing change.
	 */
	protected float getPinchSensitivity() {
		int x;
		float result;
		x = prefs.getInt("mouse_pinch_sensitivity", 25);
		result = (float) x / 25f;
		return result;
	}

	/**
	 * Factor for sendMousePosition on the same scale, preference divided by 25.
	 */
	protected float getMouseSensitivity() {
		int x;
		float result;
		x = prefs.getInt("mouse_sensitivity", 25);
		result = (float) x / 25f;
		return result;
	}

	/**
	 * Stores the listener and attaches mouseOnTouch, not the flipper listener itself, to the three
	 * button views, so MouseOnTouch forwards each of their events to the flipper first. The views
	 * must exist in vg or the Activity; otherwise findViewById returns null and this throws.
	 */
	public void addFlipperListener(OnTouchListener flipperListener) {
		flipperlistener = flipperListener;
		if (vg != null) {
			vg.findViewById(R.id.mouse_right).setOnTouchListener(getOnTouchListener());
			vg.findViewById(R.id.mouse_left).setOnTouchListener(getOnTouchListener());
			vg.findViewById(R.id.mouse_middle).setOnTouchListener(getOnTouchListener());
		} else if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.findViewById(R.id.mouse_right).setOnTouchListener(getOnTouchListener());
			activity.findViewById(R.id.mouse_left).setOnTouchListener(getOnTouchListener());
			activity.findViewById(R.id.mouse_middle).setOnTouchListener(getOnTouchListener());
		}
	}

	/**
	 * Routes events by view id; the left, right and middle ids include their wrapper layouts, and
	 * button events pass through flipperlistener first.
	 */
	private class MouseOnTouch implements OnTouchListener {
		private boolean doubleClickDragging = false;

		/**
		 * Position of the tracking finger at the last handled event; each MOVE sends the
		 * difference from it and then moves it, so motion goes out as small relative steps.
		 */
		private float start_x = 0;
		private float start_y = 0;
		private float startX = 0;
		private float startY = 0;

		private long start_double = 0;

		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() != R.id.mouse_left_ll && v.getId() != R.id.mouse_left) {
				if (v.getId() != R.id.mouse_right_ll && v.getId() != R.id.mouse_right) {
					if (v.getId() != R.id.mouse_middle_ll && v.getId() != R.id.mouse_middle) {
						if (v.getId() == R.id.touchPadArea) {
							touchArea(v, event);
						}
					} else {
						if (flipperlistener == null || flipperlistener.onTouch(v, event)) {
							middleMouseButton(event);
						}
					}
				} else {
					if (flipperlistener == null || flipperlistener.onTouch(v, event)) {
						rightMouseButton(event);
					}
				}
			} else {
				if (flipperlistener == null || flipperlistener.onTouch(v, event)) {
					leftMouseButton(event);
				}
			}
			// Always consumes the event, so the view keeps receiving the rest of the gesture even
			// when nothing was done.
			return true;
		}

		/**
		 * Distance between the first two pointers, so (100,100) and (130,140) give 50. If the
		 * second pointer cannot be read, the error is logged and 0 is returned, which stays below
		 * the 10-pixel zoom gate.
		 */
		private float spacing(MotionEvent event) {
			float result = 0;
			try {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				result = FloatMath.sqrt(x * x + y * y);
			} catch (Exception e) {
				Log.e(Mouse.class.getName(), "spacing(MotionEvent event | Pinchzoom failed");
			}
			return result;
		}

		/**
		 * A lone tap clicks on lift. A second finger landing while the button is held starts a
		 * DragTask holding the button (the right one when mouse_swap is on) and moves the pointer
		 * with that second finger until the press ends.
		 */
		private void leftMouseButton(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (mouse_l instanceof MyToggleButton) {
					MyToggleButton toggle = (MyToggleButton) mouse_l;
					toggle.setChecked(true);
				} else {
					if (ll != null) {
						ll.setBackgroundResource(R.drawable.button_pressed);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mouse_l instanceof MyToggleButton) {
					MyToggleButton toggle = (MyToggleButton) mouse_l;
					toggle.setChecked(false);
				} else {
					if (ll != null) {
						ll.setBackgroundResource(R.drawable.button_fresh);
					}
				}
				if (!pointerdown) {
					// A cancelled touch is no click; it only ends the press.
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
						mouseLeftClick();
				} else if (dragTask != null) {
					dragTask.release();
				}
				pointerdown = false;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// The action bits above ACTION_POINTER_INDEX_SHIFT hold the pointer index, so 0
				// means the first finger (the one holding the button) lifted while a second finger
				// remains. That ends the press look and releases any drag.
				if (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
					if (mouse_l instanceof MyToggleButton) {
						MyToggleButton toggle = (MyToggleButton) mouse_l;
						toggle.setChecked(false);
					} else {
						if (ll != null) {
							ll.setBackgroundResource(R.drawable.button_fresh);
						}
					}
					if (dragTask != null) {
						dragTask.release();
					}
				}
				break;

			// Only the first extra finger of a press starts a task, since pointerdown stays true
			// until UP or CANCEL; any older task is cancelled, so only one is active.
			case MotionEvent.ACTION_POINTER_DOWN:
				if (!pointerdown) {
					if (dragTask != null) {
						dragTask.cancel(true);
					}
					if (!prefs.getBoolean("mouse_swap", false)) {
						dragTask = new DragTask();
					} else {
						dragTask = new DragTask(DragTask.RIGHT);
					}
					dragTask.executeSafe();
				}
				pointerdown = true;
				moveLast = move;
				move = false;
				startTime = System.currentTimeMillis();
				// Index 1 is the second finger, which becomes the pointer-moving finger; the
				// anchor is reset so its first MOVE sends no jump.
				if (event.getPointerCount() >= 2) {
					start_x = event.getX(1);
					start_y = event.getY(1);
					startX = event.getX(1);
					startY = event.getY(1);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Pointer movement follows index 1 only; while the shared mode is ZOOM, nothing is
				// sent, but the anchor still moves.
				if (event.getPointerCount() >= 2) {
					final float x = event.getX(1);
					final float y = event.getY(1);

					if (mode == NORMAL) {
						sendMousePosition(x - start_x, y - start_y);
					}

					start_x = x;
					start_y = y;
				}
			}
		}

		/**
		 * Like leftMouseButton, but it always holds the middle button and ignores mouse_swap.
		 */
		private void middleMouseButton(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (mouse_m instanceof MyToggleButton) {
					MyToggleButton toggle = (MyToggleButton) mouse_m;
					toggle.setChecked(true);
				} else {
					if (ll_m != null) {
						ll_m.setBackgroundResource(R.drawable.button_pressed);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mouse_m instanceof MyToggleButton) {
					MyToggleButton toggle = (MyToggleButton) mouse_m;
					toggle.setChecked(false);
				} else {
					if (ll_m != null) {
						ll_m.setBackgroundResource(R.drawable.button_fresh);
					}
				}
				// Here both UP and CANCEL click when no second finger came down, and the current
				// drag task is released either way.
				if (!pointerdown) {
					mouseMiddleClick();
				}
				if (dragTask != null) {
					dragTask.release();
				}
				pointerdown = false;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				if (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
					if (mouse_m instanceof MyToggleButton) {
						MyToggleButton toggle = (MyToggleButton) mouse_m;
						toggle.setChecked(false);
					} else {
						if (ll_m != null) {
							ll_m.setBackgroundResource(R.drawable.button_fresh);
						}
					}
					if (dragTask != null) {
						dragTask.release();
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				if (!pointerdown) {
					if (dragTask != null) {
						dragTask.cancel(true);
					}
					dragTask = new DragTask(DragTask.MIDDLE);
					dragTask.executeSafe();
				}
				pointerdown = true;
				moveLast = move;
				move = false;
				startTime = System.currentTimeMillis();
				if (event.getPointerCount() >= 2) {
					start_x = event.getX(1);
					start_y = event.getY(1);
					startX = event.getX(1);
					startY = event.getY(1);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					final float x = event.getX(1);
					final float y = event.getY(1);

					if (mode == NORMAL) {
						sendMousePosition(x - start_x, y - start_y);
					}

					start_x = x;
					start_y = y;
				}
			}
		}

		/**
		 * Mirror of leftMouseButton: without mouse_swap the drag holds the right button, and with
		 * it the left.
		 */
		private void rightMouseButton(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (mouse_r instanceof MyToggleButton) {
					MyToggleButton toggle = (MyToggleButton) mouse_r;
					toggle.setChecked(true);
				} else {
					if (ll_right != null) {
						ll_right.setBackgroundResource(R.drawable.button_pressed);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mouse_r instanceof MyToggleButton) {
					MyToggleButton toggle = (MyToggleButton) mouse_r;
					toggle.setChecked(false);
				} else {
					if (ll_right != null) {
						ll_right.setBackgroundResource(R.drawable.button_fresh);
					}
				}
				if (!pointerdown) {
					// A cancelled touch is no click; it only ends the press.
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
						mouseRightClick();
				} else if (dragTask != null) {
					dragTask.release();
				}
				pointerdown = false;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				if (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
					if (mouse_r instanceof MyToggleButton) {
						MyToggleButton toggle = (MyToggleButton) mouse_r;
						toggle.setChecked(false);
					} else {
						if (ll_right != null) {
							ll_right.setBackgroundResource(R.drawable.button_fresh);
						}
					}
					if (dragTask != null) {
						dragTask.release();
					}
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				if (!pointerdown) {
					if (dragTask != null) {
						dragTask.cancel(true);
					}
					if (!prefs.getBoolean("mouse_swap", false)) {
						dragTask = new DragTask(DragTask.RIGHT);
					} else {
						dragTask = new DragTask();
					}
					dragTask.executeSafe();
				}
				pointerdown = true;
				moveLast = move;
				move = false;
				startTime = System.currentTimeMillis();
				if (event.getPointerCount() >= 2) {
					start_x = event.getX(1);
					start_y = event.getY(1);
					startX = event.getX(1);
					startY = event.getY(1);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2) {
					final float x = event.getX(1);
					final float y = event.getY(1);

					if (mode == NORMAL) {
						sendMousePosition(x - start_x, y - start_y);
					}

					start_x = x;
					start_y = y;
				}
			}
		}

		/**
		 * Where the last pad finger lifted; the next ACTION_DOWN within getDragArea of it, and
		 * within getDragTime, starts a drag.
		 */
		float lastPoint_x = 0;
		float lastPoint_y = 0;

		/**
		 * True while a pad drag holds the button, so the next ACTION_UP releases it instead of
		 * scheduling a click.
		 */
		boolean releaseButton = false;

		/**
		 * Pad gestures: movement sends pointer deltas, a tap schedules the delayed click in r,
		 * tap-then-touch drags, and two spread fingers zoom.
		 */
		private void touchArea(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// Recorded on every lift, drag or not, as the start of the double-tap window.
				endTime = System.currentTimeMillis();

				if (releaseButton) {// dragtask
					if (dragTask != null) {
						dragTask.release();
					}
					dragstatus = false;
					releaseButton = false;
				} else {
					// Any MOVE since ACTION_DOWN, however small, means no tap; otherwise r clicks
					// after getDragTime unless a new touch sets dragstatus first.
					if (!move) {
						Thread t = new Thread(r);
						t.start();
					}
				}

				lastPoint_x = event.getX();
				lastPoint_y = event.getY();
				// Lifting the last finger always leaves ZOOM, so pointer movement resumes on the
				// next touch.
				mode = NORMAL;
				if (v instanceof TouchPadView) {
					((TouchPadView) v).resetCoordinates();
				}
				break;

			// A second finger switches to ZOOM only if the two are more than 10 pixels apart;
			// oldDist is the reference for the first zoom step.
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 10f) {
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				moveLast = move;
				move = false;
				startTime = System.currentTimeMillis();

				start_x = event.getX();
				start_y = event.getY();
				startX = event.getX();
				startY = event.getY();

				// Example with defaults: a lift at (200,300) at time 1000 and a touch at (210,295)
				// at 1100 give 100 < 150 ms and offsets of 10 and 5 within 25. So a DragTask with
				// the LEFT constant starts, and the pending click from the tap is suppressed.
				float sinceLastLift = System.currentTimeMillis() - endTime;

				if (sinceLastLift < getDragTime()
						&& Math.abs(lastPoint_x - event.getX()) <= getDragArea() && Math
						.abs(lastPoint_y - event.getY()) <= getDragArea()) {

					if (dragTask != null) {
						dragTask.cancel(true);
					}
					dragTask = new DragTask();
					dragTask.executeSafe();

					dragstatus = true;
					releaseButton = true;
				}

				if (v instanceof TouchPadView) {
					((TouchPadView) v).setCoordinates(0, event.getX(), event.getY());
				}

				break;

			case MotionEvent.ACTION_MOVE:
				// Fingers moving closer give a positive diff and zoom out, and moving apart zooms
				// in. A spacing change from 200 to 170 is 30 > 25 and sends one zoom-out, then 170
				// becomes the new reference; smaller changes accumulate until one passes the
				// threshold.
				if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						float diff = oldDist - newDist;
						if (Math.abs(diff) > (pinch * getPinchSensitivity())) {
							if (diff > 0) {
								sendZoomOut();
							} else {
								sendZoomIn();
							}

							oldDist = newDist;
						}
					}
					if (v instanceof TouchPadView) {
						if (event.getPointerCount() >= 2) {
							((TouchPadView) v).setCoordinates(1, event.getX(1), event.getY(1));
						}
					}
				} else {
					final float x = event.getX();
					final float y = event.getY();

					if (mode == NORMAL) {
						sendMousePosition(x - start_x, y - start_y);
					}

					start_x = x;
					start_y = y;
				}

				// Set for every MOVE, including zoom, so the lift that ends this touch sends no
				// click.
				move = true;

				if (v instanceof TouchPadView) {
					((TouchPadView) v).setCoordinates(0, event.getX(0), event.getY(0));
				}
			}
		}
	}

	/**
	 * Compares the raw action, so only the first finger's DOWN and MOVE are handled. Each MOVE
	 * sends at most one step once the finger has travelled past scroll × getScrollSensitivity from
	 * the anchor, then re-anchors. With defaults, a vertical move from y=100 to 130 in one event
	 * sends one scroll-down step.
	 */
	private class ScrollOnTouch implements OnTouchListener {
		private float start_x = 0;
		private float start_y = 0;

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				start_x = event.getX();
				start_y = event.getY();
			} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
				final float x = event.getX();
				final float y = event.getY();

				if (v.getId() == R.id.mouse_scroll_horizontal) {
					float diff = x - start_x;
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
	 * Holds a mouse button for the length of a gesture: doInBackground sends the press, polls
	 * every 25 ms, and sends the release once release() has been called. If the task is cancelled
	 * before release, the loop ends with no release sent. The constants pick which button's
	 * command strings are used, and any other value falls back to left.
	 */
	public class DragTask extends MyAsyncTask<Void, Void, Void> {
		/**
		 * Volatile because release() is called from the touch handlers while doInBackground polls
		 * it on its worker thread.
		 */
		private volatile boolean isReleased = false;
		public static final int LEFT = 0;
		public static final int MIDDLE = 1;
		public static final int RIGHT = 2;
		private int click = LEFT;

		public DragTask() {
			this(LEFT);
		}

		public DragTask(int click) {
			this.click = click;
		}

		@Override
		protected Void doInBackground(Void... params) {
			int pressId = R.string.rest_mouse_left_press;
			int releaseId = R.string.rest_mouse_left_release;

			if (click == RIGHT) {
				pressId = R.string.rest_mouse_right_press;
				releaseId = R.string.rest_mouse_right_release;
			} else if (click == MIDDLE) {
				pressId = R.string.rest_mouse_middle_press;
				releaseId = R.string.rest_mouse_middle_release;
			}
			// A failed press is only logged; the loop still runs, and the release is still sent
			// when released.
			try {
				Connection.getInputStream(context.getString(pressId)).close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A release takes effect within about one 25 ms sleep; the finally check ends the loop
			// right after the release send, even if that send threw.
			while (!isCancelled()) {
				try {
					Thread.sleep(25);
					if (isReleased()) {
						Connection.getInputStream(context.getString(releaseId)).close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (isReleased()) {
						// If we have got released, break the while loop
						break;
					}
				}
			}
			return null;
		}

		public void release() {
			isReleased = true;
		}

		public boolean isReleased() {
			return isReleased;
		}
	};

	/**
	 * Delayed click for a tap on the touch pad. It reads dragstatus after the sleep, so it must be
	 * set before the delay ends to stop the click. It honours mouse_swap like the buttons do, as
	 * mouseLeftClick applies the swap itself.
	 */
	private Runnable r = new Runnable() {
		public void run() {
			try {
				// An interrupted sleep ends the wait early, and the check below runs at once.
				Thread.sleep(getDragTime());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!dragstatus) {
				mouseLeftClick();
			}
		}
	};

}
