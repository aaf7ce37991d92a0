/*
 * Drawer play/stop control for the classic layout. The constructors defer entirely to
 * DrawerPlayView. playPause() and stop() each send their own action string through
 * MediaPlayerBroadcast with the view's Context, so the view keeps no state and holds no player
 * reference.
 */
package com.lorvavik.remote.win.mediaplayer.classic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvavik.remote.drawer.DrawerPlayView;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerBroadcast;

public class SimpleDrawerPlayView extends DrawerPlayView {

	public SimpleDrawerPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleDrawerPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDrawerPlayView(Context context) {
		super(context);
	}

	@Override
	public void playPause() {
		MediaPlayerBroadcast.send(getContext(), "com.lorvavik.remote.win.mediaplayer.action.PLAY_PAUSE");
	}

	@Override
	public void stop() {
		MediaPlayerBroadcast.send(getContext(), "com.lorvavik.remote.win.mediaplayer.action.STOP");
	}
}
