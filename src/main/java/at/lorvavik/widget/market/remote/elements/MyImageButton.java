/*
 * Image button that swaps between a normal and a pressed drawable and recolours a linked label as
 * its pressed state changes.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.TextView;

public class MyImageButton extends ImageButton{

	private TextView tv = null;
	/**
	 * Label text colours, -1 unless given through the four-argument constructor.
	 */
	private int normal = -1;
	private int pressed = -1;
	private Drawable d_press = null;
	private Drawable d_normal = null;
	
	public MyImageButton(Context context) {
		super(context);
	}

	public MyImageButton(Context context, TextView tv, int normal, int pressed) {
		super(context);
		this.tv = tv;
		this.normal = normal;
		this.pressed = pressed;
	}
	
	public void setPressedDrawable(Drawable d_press) {
		this.d_press = d_press;
	}
	
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, so the image and label colour follow touch state
        // without a selector drawable.
        if (isPressed()) {
            if (tv != null) tv.setTextColor(pressed);
            setImageDrawable(d_press);
        }else {
        	if (tv != null) tv.setTextColor(normal);
        	setImageDrawable(d_normal);
        }
    }

	@Override
	public void setImageDrawable(Drawable d) {
		super.setImageDrawable(d);
		
		// the first drawable set is remembered as the normal state
		if(d_normal == null) {
			d_normal = d;
		}
	}
    
}
