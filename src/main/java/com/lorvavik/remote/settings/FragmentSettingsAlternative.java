package com.lorvavik.remote.settings;

import android.content.Context;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * Voice control settings ("vc_active", "vc_single_active", on the advanced page).
 */
public class FragmentSettingsAlternative extends PreferenceFragment {

	public static final String VOICE_ACTIVE = "vc_active";
	public static final String SINGLE_VOICE_ACTIVE = "vc_single_active";

	/**
	 * Whether the voice command menu item is shown.
	 */
	public static boolean isVoiceActive(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(VOICE_ACTIVE, false);
	}

	/**
	 * Whether one voice command is taken per tap; otherwise the microphone stays on and its icon
	 * shows whether it listens.
	 */
	public static boolean isSingleVoiceActive(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SINGLE_VOICE_ACTIVE, true);
	}
}
