/*
 * Shows the keyboard preference screen and keeps the summary of the keyboard choice in step with
 * what is stored. The choice is saved as a string index: getKeyboardSelection parses it and
 * getKeyboardSelectionName looks it up in the pref_list_keyboard array. The change listener
 * commits the new value first and then rebuilds the summary from storage.
 */
package com.lorvavik.remote.winput.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import lorvavik.remote.winput.lite.R;

public class FragmentSettingsKeyboard extends PreferenceFragment
{
	public static final String KEYBOARD_SELECT = "kbrd_select";
	public static final String VOLUME          = "kbrd_volume";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_winput_input_keyboard);

		findPreference(KEYBOARD_SELECT).setOnPreferenceChangeListener(callListener);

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
		findPreference(KEYBOARD_SELECT).setSummary(getKeyboardSelectionName(getActivity()));
	}

	/**
	 * Returns null, which leaves the summary empty, if looking up the stored index fails, for
	 * example when the index is past the end of the array.
	 */
	private String getKeyboardSelectionName(Context context)
	{
		String[] keyboard = context.getResources().getStringArray(R.array.pref_list_keyboard);

		String s = null;
		try
		{
			s = keyboard[getKeyboardSelection(context)];
		}
		catch (Exception e)
		{
		}
		return s;
	}

	/**
	 * Parses the stored string into an index. Nothing stored gives 0, "2" gives 2, and text that
	 * is not a number also falls back to 0.
	 */
	public static int getKeyboardSelection(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		int def = 0;

		try
		{
			def = Integer.parseInt(prefs.getString(KEYBOARD_SELECT, "0"));
		}
		catch (Exception e)
		{
		}

		return def;
	}

	public static boolean isVolume(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(VOLUME, true);
	}

}
