/*
 * Maps each player command to a fixed int that travels in the broadcast extras, so sender and
 * receiver share only that number. getCommand turns the number back into a constant. The intent is
 * limited to this app's package, and the optional int argument goes in a second extra.
 */
package com.lorvavik.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import at.lorvavik.remote.R;

/**
 * Player commands broadcast on the action named by mediaplayer_action. MPInterface receives them
 * and runs them on the current player.
 */
public enum MPCommand {
	/**
	 * Extra commands use 1000 plus their index, so EXTRA_5 is 1005; every value must stay unique,
	 * because getCommand returns the first match.
	 */
	NO_COMMAND(-1), COMMAND_PLAY_PAUSE(0), COMMAND_NEXT(1), COMMAND_PREV(2), COMMAND_REFRESH_PLAYLIST(3), COMMAND_FULLSCREEN(4), COMMAND_JUMP_BACK(
			5), COMMAND_JUMP_FWD(6), COMMAND_AUDIO(7), COMMAND_REPEAT(8), COMMAND_SHUFFLE(9), COMMAND_LONG(10), COMMAND_DVD_UP(11), COMMAND_DVD_DOWN(
			12), COMMAND_DVD_LEFT(13), COMMAND_DVD_RIGHT(14), COMMAND_DVD_CLICK(15), EXTRA_0(1000), EXTRA_1(1001), EXTRA_2(1002), EXTRA_3(
			1003), EXTRA_4(1004), EXTRA_5(1005), EXTRA_6(1006), EXTRA_7(1007), EXTRA_8(1008), EXTRA_9(1009), EXTRA_10(1010), EXTRA_11(
			1011), EXTRA_12(1012), EXTRA_13(1013), EXTRA_14(1014), EXTRA_15(1015);

	private static final String TAG = "MPCommand";

	public static final String COMMAND = "cmd";
	public static final String VALUE = "val";

	private int value;

	private MPCommand(int val) {
		value = val;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown values give NO_COMMAND.
	 */
	public static MPCommand getCommand(int val) {
		// Linear scan over all constants: a value such as 16 or 999 matches none and gives
		// NO_COMMAND.
		for (MPCommand c : values()) {
			if (c.value == val)
				return c;
		}
		return NO_COMMAND;
	}

	public static String getAction(Context context) {
		return context.getResources().getString(R.string.mediaplayer_action);
	}

	public static Intent getIntentCommand(Context context, MPCommand cmd) {
		Intent intent = new Intent(getAction(context));
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(COMMAND, cmd.getValue());
		return intent;
	}

	public static void sendCommand(Context context, MPCommand cmd) {
		Log.d(TAG, getAction(context) + " - " + cmd);
		context.sendBroadcast(getIntentCommand(context, cmd));
	}

	public static void sendCommand(Context context, MPCommand cmd, int val) {
		Intent intent = getIntentCommand(context, cmd);
		// Only this overload adds the VALUE extra; the other one sends the command alone.
		intent.putExtra(VALUE, val);
		Log.d(TAG, getAction(context) + " - " + cmd + ": " + val);
		context.sendBroadcast(intent);
	}
}
