/*
 * Drawer "previous" button for the classic layout, built like the next-button view. The
 * constructors pass through to DrawerPrevView, and prev() sends the PREVIOUS action string through
 * MediaPlayerBroadcast using the view's Context, with no state of its own.
 */
package com.lorvavik.remote.win.mediaplayer.classic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvavik.remote.drawer.DrawerPrevView;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerBroadcast;

public class SimpleDrawerPrevView extends DrawerPrevView {

	public SimpleDrawerPrevView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleDrawerPrevView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDrawerPrevView(Context context) {
		super(context);
	}

	@Override
	public void prev() {
		MediaPlayerBroadcast.send(getContext(), "com.lorvavik.remote.win.mediaplayer.action.PREVIOUS");
	}
}
