package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Touch pad for the input drawer. It draws like TouchPadView, but its listener locks the
 * surrounding DrawerLayout while a finger is down, so moving on the pad does not close the drawer.
 */
public class TouchPadViewDrawer extends TouchPadView {

	public TouchPadViewDrawer(Context context) {
		super(context);
	}

	public TouchPadViewDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchPadViewDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context) {
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setOnTouchListener(new TouchPadListener(this, false));
	}
}
