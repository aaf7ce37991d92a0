/*
 * Applies the saved orientation to an activity. Portrait or landscape locks to the sensor variant
 * of that orientation, and any other string, including the default auto, leaves it unspecified.
 */
package com.lorvavik.win.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

public class OrientationUtil {
	private final static String ORIENTATION = "orientation";

	public static void setOrientation(Activity activity) {
		if (isPortrait(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (isLandscape(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public static boolean isPortrait(Context context) {
		// The comparison is exact and case-sensitive, so only the lowercase string matches.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(ORIENTATION, "auto").equals("portrait");
	}

	public static boolean isLandscape(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(ORIENTATION, "auto")
				.equals("landscape");
	}
}
