/*
 * Turns a drag along one axis into discrete next and prev steps, leaving the actions to
 * subclasses. The position of the last step is kept in last, and a new step fires each time the
 * finger moves more than the sensitivity preference beyond it.
 */
package at.lorvavik.widget.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

public abstract class AbstractSliderTouchListener implements View.OnTouchListener {

	public static final int HORIZONTAL = 0;

	public static final int VERTICAL = 1;

	private int mode = HORIZONTAL;
	private int last = -1;

	private String SENSITIVITY = "mouse_scroll_sensitivity";

	private Context context;
	private SharedPreferences prefs;

	public AbstractSliderTouchListener(Context context, int direction) {
		this.mode = direction;
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Y is negated so that, as with X, moving up raises the value and moving down lowers it.
		int val = (int) (this.mode == HORIZONTAL ? event.getX() : -event.getY());
		if (action == MotionEvent.ACTION_DOWN) {
			down();
			last = val;
		} else if (action == MotionEvent.ACTION_UP) {
			up();
		} else if (action == MotionEvent.ACTION_MOVE) {
			int diff = last - val;
			// Read from preferences on every move, so a changed setting applies at once; 25 when
			// unset.
			int MAX = prefs.getInt(SENSITIVITY, 25);
			if (diff > MAX) {
				prev();
				last = val;
			} else if (Math.abs(diff) > MAX) {
				next();
				last = val;
			}
		}

		// Every event is consumed, including ones this listener ignores.
		return true;
	}

	public abstract void down();

	public abstract void up();

	public abstract void next();

	public abstract void prev();

}
