package com.lorvavik.remote.view.circle;

import android.content.Context;
import android.preference.PreferenceManager;

import at.lorvavik.remote.R;

/**
 * Whether the remotes control file playback or menu (DVD) navigation; stored in the preferences.
 */
public enum PlaybackMode {
	FILE(0), DVD(1);

	private static final String KEY = "playback_mode";

	private final int mode;

	private PlaybackMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public static void setCurrentMode(Context context, PlaybackMode mode) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, mode.getMode()).commit();
	}

	public static int getCurrentMode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, FILE.getMode());
	}

	/**
	 * The menu icon of the current mode.
	 */
	public static int getCurrentIcon(Context context) {
		return getCurrentMode(context) == DVD.getMode() ? R.drawable.ic_action_dvd : R.drawable.ic_action_fm_video;
	}
}
