package com.lorvavik.remote.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.lorvavik.remote.theme.FragmentMediaPlayerRemote;

/**
 * The layout settings page, with what the Windows Media Player remote reads from it.
 */
public class FragmentSettingsLayout extends com.lorvavik.remote.win.settings.FragmentSettingsLayout {

	public static final String REMOTE_IMAGE = "remote_image";

	/**
	 * The remote of the polled player (MPInterface): Windows Media Player.
	 */
	public static Fragment getRemoteFragment(Context context) {
		return new FragmentMediaPlayerRemote();
	}

	/**
	 * Whether the cover of the playing media is shown in the action bar.
	 */
	public static boolean hasImage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(REMOTE_IMAGE, true);
	}
}
