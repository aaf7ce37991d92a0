/*
 * Highlights a touched view in light blue while the finger is down and clears its background when
 * the touch ends or is cancelled.
 */
package at.lorvavik.remote;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class MyOnTouchListener implements View.OnTouchListener
{
	private Context ctx;
	
	public MyOnTouchListener(Context ctx)
	{
		super();
		this.ctx = ctx;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(ctx.getResources().getColor(R.color.LIGHT_BLUE));
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(Color.TRANSPARENT);
				break;
		
		}
		
		// Returning false leaves the event unconsumed, so click listeners on the view still fire.
		return false;
	}

}
