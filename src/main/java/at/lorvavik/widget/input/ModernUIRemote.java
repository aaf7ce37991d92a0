/*
 * Turns a full-screen touch pad into a gesture remote that sends numpad commands through
 * Connection. Every touch event first updates the pad's drawn touch point and is then passed to a
 * gesture detector. The detector's listener sends the enter command for a confirmed single tap. It
 * sends the 4, 6, 8 or 2 command for a fling that is both long and fast enough. The web connection
 * is initialized in onCreate before the touch listener is attached.
 */
package at.lorvavik.widget.input;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.view.TouchPadView;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

/**
 * Implements a Metro-Style Remote. A tap sends enter, a fling
 * left/right/up/down sends the matching numpad arrow command.
 */
@SuppressLint("ClickableViewAccessibility")
public class ModernUIRemote extends AbstractSherlockFragmentActivity {

	private TouchPadView tp;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.input_modern);
		// Runs before the touch listener is attached, so no gesture is handled before this call.
		WebConnection.initialize(this);

		// Receives every event forwarded by the touch listener below and calls back into
		// TouchGestureDetector.
		GestureDetector gestureDetector = new GestureDetector(new TouchGestureDetector());
		tp = (TouchPadView) findViewById(R.id.touchPadArea);
		
		tp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move place the pad's marker at the finger and up clears it; other
				// actions leave the marker unchanged.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tp.setCoordinates(0, event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					tp.resetCoordinates();
					break;
				case MotionEvent.ACTION_MOVE:
					tp.setCoordinates(0, event.getX(), event.getY());
					break;
				}
				gestureDetector.onTouchEvent(event);

				// Returning true claims the whole gesture, so later move and up events keep
				// arriving here and reach the detector.
				return true;
			}

		});

	}

	class TouchGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private int MODE = SWIPE;

		private static final int SWIPE_MIN_DISTANCE = 150;
		private static final int MIN_VOL = 100;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		private static final int SWIPE = 0;
		private static final int VOLUME = 1;
		private int offsetY = 0;

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean retVal = false;

			// Cases are tried in the order left, right, up, down, and only the first match sends.
			// For example, a fling from x=500 to x=300 (200 > 150) at velocityX -800 sends the 4
			// command, and a 100 px fling sends nothing and returns false.
			if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
				Connection.execute(getString(R.string.numPad_command_extra_num_4));
				retVal = true;
			} else if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
				Connection.execute(getString(R.string.numPad_command_extra_num_6));
				retVal = true;
			} else if ((e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)) {
				Connection.execute(getString(R.string.numPad_command_extra_num_8));
				retVal = true;
			} else if ((e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)) {
				Connection.execute(getString(R.string.numPad_command_extra_num_2));
				retVal = true;
			}

			return retVal;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			MODE = SWIPE;
			offsetY = 0;
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The detector calls this only after ruling out a double tap, so enter is sent once,
			// after a short delay.
			Connection.execute(getString(R.string.numPad_command_enter));
			return false;
		}

	}
	

	public void makeText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected int getActionBarIcon() {
		return R.drawable.home_input_modern_small;
	}

	@Override
	protected int getTitleResId() {
		return R.string.input_title_modern;
	}
	
}
