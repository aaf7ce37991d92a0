/*
 * Turns one configured click into a server request or a local effect, chosen by a case-insensitive
 * match on type. Toast shows the command text on the device. WOL broadcasts a wake-up intent
 * within this app. Power maps a fixed command name to a server path. Task, Keyboard and any other
 * type send a formatted action request with the command URL-encoded, while WRS sends the command
 * as written. press and release let Keyboard clicks send separate key-down and key-up requests,
 * and every request goes through sendCommand, which drops any failure.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorvavik.remote.win.custom.Action;
import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.server.util.ServerUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class Click implements Action {

	private static final String TOAST = "Toast";
	private static final String POWER = "Power";
	private static final String KEYBOARD = "Keyboard";
	private static final String WOL = "WOL";
	private static final String TASK = "Task";
	private static final String WRS = "WRS";
	private static final String KEYBOARD_CMD = "action?type=Keyboard&command=%s";
	private static final String KEYBOARD_CMD_PRESS = "action?type=Keyboard&pressed=true&command=%s";
	private static final String KEYBOARD_CMD_RELEASE = "action?type=Keyboard&pressed=false&command=%s";
	private static final String DEFAULT_CMD = "action?type=%s&command=%s";
	private static final String TASK_CMD = "action?type=Task&command=%s";

	/**
	 * Only these three command names produce a Power request; any other name makes the click do
	 * nothing.
	 */
	private static final HashMap<String, String> POWER_CMD = new HashMap<String, String>() {
		{
			put("screen_on", "monitor?mode=on");
			put("screen_off", "monitor?mode=off");
			put("shutdown", "pc?mode=shutdown");
		}
	};

	private String type = "";
	private String command = "";

	public Click(String type, String command) {
		this.type = type;
		this.command = command;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	@Override
	public void execute(final Context context, CustomRemote remote) {

		// The command is URL-encoded once for the request types that embed it in a query, and the
		// raw text is used if the charset is unsupported. Toast, Power and WRS use the raw command
		// instead.
		String encoded = command;
		try {
			encoded = URLEncoder.encode(command, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ignore
		}

		if (type.equalsIgnoreCase(TOAST)) {
			try {
				Toast toast = Toast.makeText(context, command, Toast.LENGTH_SHORT);
				toast.show();
			} catch (Exception e) {
				// ignore
			}
		} else if (type.equalsIgnoreCase(POWER)) {
			String c = POWER_CMD.get(command);
			if (c != null) {
				sendCommand(context, c);
			}

		} else if (type.equalsIgnoreCase(WOL)) {
			Intent intent = new Intent();
			intent.setAction("at.lorvavik.win.remote.action.WAKE_UP");

			// The command "all" swaps in the wake-all action; any other command sends the single
			// wake-up action.
			if (command.equalsIgnoreCase("all")) {
				intent = new Intent();
				intent.setAction("at.lorvavik.win.remote.action.WAKE_UP_ALL");
			}

			// Explicit to this app, so the manifest's WINBroadcastReceiver gets it on Android 8 and later.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		} else if (type.equalsIgnoreCase(TASK)) {
			sendCommand(context, String.format(TASK_CMD, encoded));

		} else if (type.equalsIgnoreCase(WRS)) {
			// A leading slash is removed before sending, so "/a?b=c" and "a?b=c" send the same
			// path. The field itself is overwritten, so the stripped value persists.
			if (command.startsWith("/")) {
				command = command.substring(1, command.length());
			}
			sendCommand(context, command);
		} else if (type.equalsIgnoreCase(KEYBOARD)) {
			sendCommand(context, String.format(KEYBOARD_CMD, encoded));
		} else {
			// Unknown types pass through unencoded as the type parameter. For example, type X with
			// command a b sends action?type=X&command=a+b.
			sendCommand(context, String.format(DEFAULT_CMD, type, encoded));
		}
	}

	/**
	 * For Keyboard this sends a pressed=true request, so the key stays down until release. Any
	 * other type simply runs execute once on press.
	 */
	public void press(Context context, CustomRemote remote) {
		if (type.equalsIgnoreCase(KEYBOARD)) {
			String encoded = command;
			try {
				encoded = URLEncoder.encode(command, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// ignore
			}
			sendCommand(context, String.format(KEYBOARD_CMD_PRESS, encoded));
		} else {
			execute(context, remote);
		}
	}

	/**
	 * Only Keyboard clicks send anything on release, because other types already acted in press.
	 */
	public void release(Context context, CustomRemote remote) {
		if (type.equalsIgnoreCase(KEYBOARD)) {
			String encoded = command;
			try {
				encoded = URLEncoder.encode(command, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// ignore
			}
			sendCommand(context, String.format(KEYBOARD_CMD_RELEASE, encoded));
		}
	}

	/**
	 * Exceptions from getting or using the connection are swallowed, so a failed send leaves no
	 * trace.
	 */
	public void sendCommand(Context context, String cmd) {

		try {
			ServerUtil.getConnection(context).execute(cmd);
		} catch (Exception e1) {
			// ignore
		}
	}
}
