/*
 * A drawer button drawn as a NextIcon with an empty label. A tap calls next(), which is empty
 * here, so the action lives in an override; a long press returns DrawerIconView's false.
 */
package com.lorvavik.remote.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.mediaplayer.icon.NextIcon;

/**
 * Next button of the remote drawers. Subclasses send the commands.
 */
public class DrawerNextView extends DrawerIconView {

	public DrawerNextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, new NextIcon(""));
	}

	public DrawerNextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawerNextView(Context context) {
		this(context, null);
	}

	public void next() {
	}

	@Override
	public void onClick(View v) {
		next();
	}
}
