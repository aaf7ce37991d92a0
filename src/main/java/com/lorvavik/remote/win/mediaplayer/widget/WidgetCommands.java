/*
 * Numeric commands for the widget buttons, plus helpers that wrap a command in a broadcast Intent.
 * The integer travels in the "cmd" extra and getCommand maps it back. The action string comes from
 * the widget_mediaplayer_action resource, so sender and receiver share it.
 */
package com.lorvavik.remote.win.mediaplayer.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvavik.remote.win.mediaplayer.R;

public enum WidgetCommands {
	NO_COMMAND(-1),
	COMMAND_PLAY_PAUSE(0),
	COMMAND_NEXT(1),
	COMMAND_PREV(2),
	COMMAND_START(3);

	public static final String COMMAND = "cmd";
	private static final String TAG = "WIDGET_COMMAND";

	private int value = -1;

	WidgetCommands(int val) {
		this.value = val;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Maps by value, e.g. 1 gives COMMAND_NEXT, while -1, 4 or any other unmatched value gives
	 * NO_COMMAND.
	 */
	public static WidgetCommands getCommand(int val) {
		return val == COMMAND_PLAY_PAUSE.getValue() ? COMMAND_PLAY_PAUSE :
			val == COMMAND_NEXT.getValue() ? COMMAND_NEXT :
				val == COMMAND_PREV.getValue() ? COMMAND_PREV :
					val == COMMAND_START.getValue() ? COMMAND_START : NO_COMMAND;
	}

	/**
	 * Adds no "mediaplayer" extra, so WidgetBroadcastReceiver finds no player for this intent.
	 */
	public static void sendCommand(Context context, WidgetCommands cmd) {
		Intent intent = getIntentCommand(context, cmd);
		Log.d(TAG, getAction(context) + " - " + cmd);
		context.sendBroadcast(intent);
	}

	public static Intent getIntentCommand(Context context, WidgetCommands cmd) {
		Intent intent = new Intent(getAction(context));
		// Sent to this app's receiver: from Android 8 on, implicit broadcasts reach no manifest receiver.
		intent.setPackage(context.getPackageName());
		intent.putExtra(WidgetCommands.COMMAND, cmd.getValue());
		return intent;
	}

	public static String getAction(Context context) {
		return context.getResources().getString(R.string.widget_mediaplayer_action);
	}
}
