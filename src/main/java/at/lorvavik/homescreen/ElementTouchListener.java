/*
 * Highlights an element view while a finger is down on it: a press records the touch point on the
 * view and selects it, and every other action deselects it and clears the container's background.
 * It never consumes the event, so the view's click and long-click handling still run.
 */
package at.lorvavik.homescreen;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.view.ElementView;

/**
 * Touchlistener for the ElementViews on the Homescreen.
 *
 */
public class ElementTouchListener implements View.OnTouchListener {

	
	private View container = null;
	private ElementView elemView = null;
	private HomeItem elem = null;
	private Context ctx;
	
	public ElementTouchListener(Context ctx, View container, ElementView elemView, HomeItem elem) {
		this.elem = elem;
		this.elemView = elemView;
		this.container = container;
		this.ctx  = ctx;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			elemView.setDegree(event.getX(), event.getY());
			elemView.setSelection(true);
			break;
		default:
			elemView.setSelection(false);
			container.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		return false;
	}

}
