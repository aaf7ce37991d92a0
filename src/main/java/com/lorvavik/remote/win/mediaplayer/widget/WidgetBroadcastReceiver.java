/*
 * Handles broadcasts from the widget buttons. It reads the integer command extra and the
 * "mediaplayer" key, builds a new player for that key on each broadcast and calls play/pause,
 * previous or next on it. NO_COMMAND, COMMAND_START and keys that yield no player do nothing.
 */
package com.lorvavik.remote.win.mediaplayer.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvavik.mediaplayer.AbstractMediaPlayer;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;
import com.lorvavik.remote.win.mediaplayer.video.wmp.WMPMediaPlayer;

public class WidgetBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "CMD";

	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "ACTION: " + intent.getAction());
		// A missing "cmd" extra defaults to -1 and maps to NO_COMMAND, as do unknown integers.
		final WidgetCommands cmd = WidgetCommands.getCommand(intent.getIntExtra(WidgetCommands.COMMAND, WidgetCommands.NO_COMMAND.getValue()));
		final String mediaPlayerString = intent.getStringExtra("mediaplayer");
		Log.d(TAG, cmd.toString() + " " + mediaPlayerString);
		final AbstractMediaPlayer player = getMediaPlayer(context, mediaPlayerString);
		if(player != null) {
			if(cmd == WidgetCommands.COMMAND_PLAY_PAUSE) {
				player.playPause();
			} else if(cmd == WidgetCommands.COMMAND_PREV) {
				player.prev();
			} else if(cmd == WidgetCommands.COMMAND_NEXT) {
				player.next();
			}
		}
	}

	private AbstractMediaPlayer getMediaPlayer(Context context, String mediaPlayerString) {
		AbstractMediaPlayer player = null;
		// Without a "mediaplayer" extra there is no player. "wmp" builds a WMP player; other keys go
		// to SimpleRemoteUtil, and a null result is ignored by the caller.
		if(mediaPlayerString == null) {
			return null;
		} else if(mediaPlayerString.equals("wmp")) {
			player = new WMPMediaPlayer();
			// The WMP player gets the receiver's context through setContext; SimpleRemoteUtil
			// receives it as an argument.
			player.setContext(context);
		} else {
			player = SimpleRemoteUtil.getSimpleRemote(context, mediaPlayerString);
		}
		return player;
	}
}
