/*
 * An icon that stores a command string and, when triggered, hands that string to
 * MediaPlayerBroadcast.send with the caller's Context.
 */
package com.lorvavik.remote.win.mediaplayer.circle.icon;

import android.content.Context;

import com.lorvavik.mediaplayer.icon.BitmapIcon;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerBroadcast;

public class MediaPlayerBitmapIcon extends BitmapIcon {

	private String cmd="";
	
	public MediaPlayerBitmapIcon(String title, int resId, String cmd) {
		super(title, resId);
		this.cmd=cmd;
	}

	@Override
	public void sendCommand(Context c) {
		MediaPlayerBroadcast.send(c, cmd);
	}
}
