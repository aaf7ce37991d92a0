/*
 * Gives a touched view a light blue background while pressed and sets it back to transparent on
 * release or cancel.
 */
package at.lorvavik.homescreen;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import at.lorvavik.homescreen.test.R;

public class MyOnTouchListener implements View.OnTouchListener {
	private Context ctx;

	public MyOnTouchListener(Context ctx){
		this.ctx = ctx;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(ctx.getResources().getColor(R.color.LIGHT_BLUE));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.TRANSPARENT);
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		// Returning false leaves the event unconsumed, so click handling on the view still runs.
		return false;
	}

}
