/*
 * A BitmapIcon whose sendCommand broadcasts, through ImageBroadcast, the action string given to
 * its constructor.
 */
package com.lorvavik.remote.win.image.circle.icon;

import android.content.Context;

import com.lorvavik.mediaplayer.icon.BitmapIcon;
import com.lorvavik.remote.win.image.ImageBroadcast;

public class ImageBitmapIcon extends BitmapIcon {
	
	private String cmd = "";

	public ImageBitmapIcon(String text, int bitmap, String cmd) {
		super(text, bitmap);
		this.cmd = cmd;
	}
	
	@Override
	public void sendCommand(Context context) {
		ImageBroadcast.send(context, cmd);
	}

}
