/*
 * A bitmap icon fixed to the fullscreen-on drawable; the caller supplies the label and the
 * command.
 */
package com.lorvavik.mediaplayer.icon;

import at.lorvavik.remote.R;

import com.lorvavik.mediaplayer.MPCommand;

/**
 * The fullscreen toggle.
 */
public class FullScreenBitmapIcon extends BitmapIcon {

	public FullScreenBitmapIcon(String text, MPCommand command) {
		super(text, R.drawable.ic_action_remote_fullscreen_on, command);
	}
}
