/*
 * Reads two keyboard options from the default shared preferences.
 */
package com.lorvavik.win.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class KeyboardSettingsUtil {
	public static final String VOLUME = "kbrd_volume";
	public static final String KEYBOARD_SELECT = "kbrd_select";

	public static boolean isVolume(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(VOLUME, true);
	}

	public static int getKeyboardSelection(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int i = 0;
		// The index is stored as text. A missing key gives 0, and a non-numeric string or a
		// non-string value also gives 0 because the exception is swallowed.
		try {
			i = Integer.parseInt(sp.getString(KEYBOARD_SELECT, "0"));
		} catch (Exception e) {
		}

		return i;
	}
}
