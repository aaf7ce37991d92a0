/*
 * Loads the file manager settings screen. Tapping its default-app entry calls
 * ActivitySelector.setQuick with false for five win_* keys in the default shared preferences, then
 * confirms with a toast.
 */
package com.lorvavik.remote.win.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import lorvavik.remote.win.lite.R;

import com.lorvavik.remote.win.filemanager.selector.ActivitySelector;
import com.lorvavik.util.toast.Toaster;

public class FragmentSettingsFilemanager extends PreferenceFragment {
	
	/**
	 * Key of the entry in settings_filemanager; findPreference must find it, or the listener setup
	 * throws.
	 */
	private static final String DEFAULT_APP = "filemanager_default_app"; 

	private Preference.OnPreferenceChangeListener callListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// The value is committed as a string before summaries are refreshed, so the refresh
			// reads the new value.
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(preference.getKey(), newValue.toString()).commit();
			updateSummary();
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_filemanager);
		findPreference(DEFAULT_APP).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				// Each key is reset on its own, so a further key kind needs its own line here to
				// be reset too.
				ActivitySelector.setQuick(prefs, "win_video", false);
				ActivitySelector.setQuick(prefs, "win_audio", false);
				ActivitySelector.setQuick(prefs, "win_image", false);
				ActivitySelector.setQuick(prefs, "win_remote", false);
				ActivitySelector.setQuick(prefs, "win_file", false);
				Toaster.toast(getActivity(), R.string.default_apps_toast);
				// True marks the click as handled.
				return true;
			}
		});
		updateSummary();
	}

	public void updateSummary() {
		PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

}
