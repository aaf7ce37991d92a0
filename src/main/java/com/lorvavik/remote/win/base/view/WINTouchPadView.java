/*
 * A touch pad view that takes its drawing from TouchPadViewDrawer and answers the classic-theme
 * question with ThemeUtil's button-theme setting.
 */
package com.lorvavik.remote.win.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvavik.remote.winput.view.TouchPadViewDrawer;
import com.lorvavik.win.base.util.ThemeUtil;

public class WINTouchPadView extends TouchPadViewDrawer {
	
	public static int HEIGHT = 0; 
	
	public WINTouchPadView(Context context) {
		super(context);
	}

	public WINTouchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WINTouchPadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean isClassicTheme(Context context) {
		// The context argument is ignored; the view's own context is used instead.
		return ThemeUtil.isButtonClassicTheme(getContext());
	}
}
