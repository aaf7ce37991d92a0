/*
 * Holds the volume-navigation preference key and the three remote identifiers. isVolumeNav reads
 * the default shared preferences and is false when unset; the identifiers select the remote in
 * PresentationFragment.
 */
package com.lorvavik.remote.win.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PresentationSettings {
	public static final String VOLUME_AS_NAV = "volume_nav_presentation";
	
	public static boolean isVolumeNav(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(VOLUME_AS_NAV, false);
	}

	public static final String OOIMPRESS = "impress";
	public static final String POWERPOINT = "ppt";
	public static final String PDF = "pdf";
}
