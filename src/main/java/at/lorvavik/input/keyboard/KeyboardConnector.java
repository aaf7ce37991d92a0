/*
 * Maps Android key codes for Enter, Delete, Tab, the d-pad and the soft left and right keys to
 * command strings held as string resources, and sends each command through Connection.execute.
 */
package at.lorvavik.input.keyboard;

import android.content.Context;
import android.view.KeyEvent;

import at.lorvavik.connection.Connection;
import at.lorvavik.winput.R;

import java.net.URLEncoder;

public class KeyboardConnector {
	
	public static boolean sendKey(int keyCode, Context context) {		
		boolean handled = false;

		// Soft left and right send the same commands as d-pad left and right. Any other code sends
		// nothing and returns false, so the caller can handle it.
		switch (keyCode) {
		case KeyEvent.KEYCODE_SOFT_LEFT:
			sendString(context, R.string.key_dp_left);
			handled = true;
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			sendString(context, R.string.key_dp_right);
			handled = true;
			break;
		case KeyEvent.KEYCODE_ENTER:
			sendString(context, R.string.key_ENTER);
			handled = true;
			break;
		case KeyEvent.KEYCODE_DEL:
			sendString(context, R.string.key_DELETE);
			handled = true;
			break;
		// d-pad
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			sendString(context, R.string.key_dp_right);
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			sendString(context, R.string.key_dp_left);
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			sendString(context, R.string.key_dp_up);
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			sendString(context, R.string.key_dp_down);
			handled = true;
			break;
		case KeyEvent.KEYCODE_TAB:
			sendString(context, R.string.key_TAB);
			handled = true;
			break;
		default:
			break;
		}

		return handled;

	}
	private static void sendString(Context context ,int cmd) {
		// The resource id is resolved with the context, so the command text comes from the app's
		// string resources.
		Connection.execute(context.getString(cmd));
	}
	private static void sendString(String s) {
		try {
				Connection.execute("keyboard?key=" + URLEncoder.encode(s, "UTF-8"));
				
		} catch (Exception e) {
		}
	}
}
