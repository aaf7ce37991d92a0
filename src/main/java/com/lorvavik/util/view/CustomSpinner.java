/*
 * Reports open and close of the drop-down: a click marks it open and tells the listener, and the
 * next time the window regains focus while marked open it reports the close once and clears the
 * mark.
 */
package com.lorvavik.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that tells a listener when its drop-down opens and closes.
 */
public class CustomSpinner extends Spinner {

	public interface OnSpinnerEventsListener {
		void onSpinnerOpened();

		void onSpinnerClosed();
	}

	private OnSpinnerEventsListener listener;
	private boolean opened = false;

	public CustomSpinner(Context context) {
		super(context);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		opened = true;
		// The listener hears of the open before super.performClick shows the drop-down.
		if (listener != null)
			listener.onSpinnerOpened();
		return super.performClick();
	}

	/** The window gets the focus back when the drop-down closes. */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (opened && hasWindowFocus) {
			// Clearing the flag first means later focus changes report no more closes until the
			// next click.
			opened = false;
			if (listener != null)
				listener.onSpinnerClosed();
		}
	}
}
