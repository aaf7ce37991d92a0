/*
 * Drawer "next" button for the classic remote layout. The three constructors pass straight through
 * to DrawerNextView, and next() turns a press into a broadcast of the NEXT action string through
 * MediaPlayerBroadcast, using the view's own Context.
 */
package com.lorvavik.remote.win.mediaplayer.classic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvavik.remote.drawer.DrawerNextView;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerBroadcast;

public class SimpleDrawerNextView extends DrawerNextView {

	public SimpleDrawerNextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleDrawerNextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDrawerNextView(Context context) {
		super(context);
	}

	@Override
	public void next() {
		MediaPlayerBroadcast.send(getContext(), "com.lorvavik.remote.win.mediaplayer.action.NEXT");
	}
}
