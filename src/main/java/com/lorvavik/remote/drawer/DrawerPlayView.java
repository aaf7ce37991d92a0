package com.lorvavik.remote.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.mediaplayer.icon.PlayIcon;

/**
 * Play/pause button of the remote drawers: a tap plays or pauses, a long press stops. Subclasses send the commands.
 */
public class DrawerPlayView extends DrawerIconView {

	public DrawerPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, new PlayIcon(""));
	}

	public DrawerPlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawerPlayView(Context context) {
		this(context, null);
	}

	/**
	 * A tap.
	 */
	public void playPause() {
	}

	/**
	 * A long press.
	 */
	public void stop() {
	}

	@Override
	public void onClick(View v) {
		playPause();
	}

	@Override
	public boolean onLongClick(View v) {
		stop();
		return true;
	}
}
