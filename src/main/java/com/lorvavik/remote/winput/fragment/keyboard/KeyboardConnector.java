/*
 * Translates Android key codes for the arrows, enter, tab and delete into command strings from
 * resources and sends each one through ServerUtil's current connection. sendKey returns true when
 * it sent a command; for any other key code it sends nothing and returns false.
 */
package com.lorvavik.remote.winput.fragment.keyboard;

import android.content.Context;
import android.view.KeyEvent;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.server.util.ServerUtil;

public class KeyboardConnector {

	public static boolean sendKey(int keyCode, Context context) {

		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			sendString(context, R.string.key_dp_down);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			sendString(context, R.string.key_dp_up);
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Soft and D-pad lefts share one command, and soft and D-pad rights share the other.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
				sendString(context, R.string.key_dp_left);
			} else {
				sendString(context, R.string.key_dp_right);
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
			sendString(context, R.string.key_ENTER);
			break;
		case KeyEvent.KEYCODE_TAB:
			sendString(context, R.string.key_TAB);
			break;
		case KeyEvent.KEYCODE_DEL:
			sendString(context, R.string.key_DELETE);
			break;
		default:
			// Unknown key codes fall through here without sending anything.
			handled = false;
		}

		return handled;
	}

	private static void sendString(Context context, int id) {
		// Resolves the resource id to its command text, then sends it over the current connection.
		ServerUtil.getCurrent(context).getConnection(context).execute(context.getString(id));
	}
}
