/*
 * Reads the screen flag from the default shared preferences; it is true until a value is stored.
 */
package com.lorvavik.win.base.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class ScreenUtil {
	public static final String SCREEN = "screen";

	public static boolean isScreenOn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SCREEN, true);
	}
}
