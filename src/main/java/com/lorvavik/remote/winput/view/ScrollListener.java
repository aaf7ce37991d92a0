package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.server.util.ServerUtil;

/**
 * Only a server command is sent and a sensitivity calculated, no scrolling
 * performed.
 */
public class ScrollListener implements View.OnTouchListener {

	private static final String SCROLL_HORIZONTAL = "scroll;h;%d";
	private static final String SCROLL_VERTICAL = "scroll;v;%d";

	private int mode = HORIZONTAL;
	/**
	 * Default threshold in pixels, used by the Context constructor; the ScrollView constructor
	 * replaces it with a dimension resource.
	 */
	private int maxDifference = 25;

	public final static int VERTICAL = 0;
	public final static int HORIZONTAL = 1;

	float tmpX;
	float tmpY;

	float x;
	float y;

	float startX;
	float startY;

	private ScrollView sv;

	private Context context;

	/**
	 * No ScrollView is attached here, so only commands are sent and nothing is redrawn.
	 */
	public ScrollListener(Context c, int scrollMode) {
		context = c;
		mode = scrollMode;
	}
	
	public ScrollListener(ScrollView sv, int scrollMode) {
		this.sv = sv;
		context = sv.getContext();
		mode = scrollMode;
		maxDifference = context.getResources().getDimensionPixelSize(R.dimen.mouse_touch_scroll_size);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			startX = 0;
			startY = 0;

			tmpX = 0;
			tmpY = 0;

			x = 0;
			y = 0;
			if (sv != null)
				sv.setDifference(0, 0);
			break;
		case MotionEvent.ACTION_DOWN:

			startX = event.getX();
			startY = event.getY();

			tmpX = startX;
			tmpY = startY;

			x = event.getX();
			y = event.getY();
			if (sv != null)
				sv.setDifference(0, 0);
			break;

		case MotionEvent.ACTION_MOVE:

			x = event.getX();
			y = event.getY();
			if (mode == HORIZONTAL) {
				// The threshold is maxDifference times the sensitivity, e.g. 25 * 1.5 = 37.5 px. A
				// move past it sends one step and resets the reference to the current point, so a
				// fast jump over several thresholds still sends only one step.
				if (Math.abs(x - tmpX) > maxDifference * getScrollSensitivity()) {
					scroll(mode, x - tmpX > 0);
					tmpX = x;
					tmpY = y;
				}
			} else if (mode == VERTICAL) {
				if (Math.abs(y - tmpY) > maxDifference * getScrollSensitivity()) {
					scroll(mode, y - tmpY > 0);
					tmpX = x;
					tmpY = y;
				}
			}
			// The visual offset is measured from the touch-down point, not from the last step.
			if (sv != null)
				sv.setDifference(x - startX, y - startY);
			break;

		default:
			break;
		}

		// Always consumes the event, so the view keeps getting the rest of the gesture.
		return true;
	}

	/**
	 * Sends a scroll command of one step in the given direction.
	 * 
	 * @param scrollMode
	 *            The scroll direction. VERTICAL or HORIZONTAL.
	 * @param positive
	 *            true if the finger moved towards positive coordinates.
	 */
	private void scroll(int scrollMode, boolean positive) {

		// Horizontal keeps the finger's sign, while vertical inverts it: a finger moving down
		// (positive y) sends -1.
		if (scrollMode == HORIZONTAL) {
			// Scroll horizontal
			ServerUtil.getConnection(context).execute(false,
					String.format(SCROLL_HORIZONTAL, positive ? 1 : -1));
		} else {
			// Scroll vertical
			ServerUtil.getConnection(context).execute(false,
					String.format(SCROLL_VERTICAL, positive ? -1 : 1));
		}
	}

	/**
	 * 
	 * @return The scroll sensitivity from the mouse settings.
	 * 
	 *         Gets multiplied with maxDifference, like so
	 *         maxDifference
	 *         * getScrollSensitivity(). Sends the scroll command if the moved
	 *         distance is greater than this value.
	 */
	protected double getScrollSensitivity() {
		return FragmentSettingsMouse.getMouseScrollSensitity(context);
	}
}
