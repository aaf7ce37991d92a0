/*
 * Shows the advanced preference screen from its XML resource. Other code can call isScreenOn with
 * any Context to read the boolean stored under "screen", which is true when nothing is stored.
 */
package com.lorvavik.remote.winput.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import lorvavik.remote.winput.lite.R;

public class FragmentSettingsAdvanced extends PreferenceFragment
{
	public static final String SCREEN = "screen";


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_winput_advanced);

		updateSummary();
	}
	
	private Preference.OnPreferenceChangeListener callListener = new Preference.OnPreferenceChangeListener()
	{
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			// store selection
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(preference.getKey(), newValue.toString()).commit();

			updateSummary();

			return true;
		}
	};
	
	public void updateSummary()
	{
	}

	public static boolean isScreenOn(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SCREEN, true);
	}
}
