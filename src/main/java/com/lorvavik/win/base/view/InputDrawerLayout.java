/*
 * A DrawerLayout subclass whose touch interception and touch handling both pass each event to
 * DrawerLayout and return its result unchanged, so it behaves exactly like the base layout.
 */
package com.lorvavik.win.base.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InputDrawerLayout extends DrawerLayout{

	public InputDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InputDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputDrawerLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		return result;
	}

}
