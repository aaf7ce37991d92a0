/*
 * Loads the advanced settings screen from an XML resource and refreshes summaries; updateSummary
 * only looks up the default shared preferences and changes no preference.
 */
package com.lorvavik.remote.win.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.lorvavik.win.base.R;

public class FragmentSettingsAdvanced extends PreferenceFragment {

	public static int LONG_PRESS_TIME = 500;
	public static int INTERVAL_TIME = 250;
	private Preference.OnPreferenceChangeListener callListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Every value, including a boolean or a number, is stored as its string form under the
			// preference's key.
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(preference.getKey(), newValue.toString()).commit();
			updateSummary();
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(com.lorvavik.win.base.R.xml.settings_advanced);
		updateSummary();
	}

	public void updateSummary() {
		PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

}
