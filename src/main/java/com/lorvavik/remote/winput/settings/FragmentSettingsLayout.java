/*
 * Shows the layout preference screen: a color scheme entry that opens a color picker, an
 * orientation choice and a layout choice. Each change listener commits the value to the default
 * shared preferences before calling updateSummary, which reads the summaries back from storage.
 * The static helpers let other code read the same keys: setOrientation applies the stored
 * orientation to any activity, and getWinputLayoutName and isClassicTheme interpret the stored
 * layout index. When the picker reports a new color, onColorChanged refreshes the host's action
 * bar and the color scheme icon.
 */
package com.lorvavik.remote.winput.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.AbstractFragmentActivity;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.view.ColorPickerView;

public class FragmentSettingsLayout extends PreferenceFragment implements ColorPickerView.OnColorChangedListener
{
	private static final String COLOR_SCHEME    = "color_scheme";
	private static final String ORIENTATION     = "orientation";
	public static final String  WINPUT_LAYOUT   = "winput_layout";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_winput_layout);

		findPreference(COLOR_SCHEME).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				ColorPickerView.showColorPicker(getActivity(), FragmentSettingsLayout.this);

				return true;
			}
		});

		findPreference(ORIENTATION).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// store selection
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(preference.getKey(), newValue.toString()).commit();

				// Applies the new orientation to the settings activity itself right away. It comes
				// after the commit so that setOrientation reads the new value.
				setOrientation(getActivity());
				updateSummary();

				return true;
			}
		});

		findPreference(WINPUT_LAYOUT).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// store selection
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				prefs.edit().putString(preference.getKey(), newValue.toString()).commit();

				updateSummary();

				return true;
			}
		});

		updateIcons();
		updateSummary();
	}
	
	public void updateIcons()
	{
		Preference p = findPreference(COLOR_SCHEME);
		// The icon is a plain swatch of the current base color, so it has to be rebuilt whenever
		// that color changes.
		p.setIcon(new ColorDrawable(BaseColor.getBaseColor(getActivity())));
	}

	public void updateSummary()
	{
		// Set the summary to reflect the stored value.
		String stringValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(ORIENTATION, "auto");
		if (stringValue.toString().equals("portrait"))
		{
			findPreference(ORIENTATION).setSummary(getString(R.string.portrait));
		}
		else if (stringValue.toString().equals("landscape"))
		{
			findPreference(ORIENTATION).setSummary(getString(R.string.landscape));
		}
		else
		{
			// Anything other than "portrait" or "landscape", including nothing stored, is shown as
			// the automatic option.
			findPreference(ORIENTATION).setSummary(getString(R.string.prefs_auto));
		}

		findPreference(WINPUT_LAYOUT).setSummary(getWinputLayoutName(getActivity()));
	}

	public static boolean isPortrait(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(ORIENTATION, "auto").equals("portrait");
	}

	public static boolean isLandscape(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(ORIENTATION, "auto").equals("landscape");
	}

	/**
	 * The sensor variants let the device turn the screen upside down within the chosen
	 * orientation. The automatic case hands the choice back to the system with UNSPECIFIED.
	 */
	public static void setOrientation(Activity activity)
	{
		if (isPortrait(activity))
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		else if (isLandscape(activity))
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public static String getWinputLayoutName(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		int def = 0;

		try
		{
			// A missing value defaults to index 1. A stored value that is not a number leaves def
			// at 0, so the first entry is named.
			def = Integer.parseInt(prefs.getString(WINPUT_LAYOUT, "1"));
		}
		catch (Exception e)
		{
		}

		String[] layout = context.getResources().getStringArray(R.array.winput_layout);

		return layout[def];
	}

	public static boolean isClassicTheme(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		try
		{
			// Index 0 is the classic layout. Nothing stored means "1" and so false, while an
			// unparsable value yields true, which matches getWinputLayoutName's fallback to index
			// 0.
			return (Integer.parseInt(prefs.getString(WINPUT_LAYOUT, "1")) == 0);
		}
		catch (Exception e)
		{
		}

		return true;
	}

	/**
	 * Called by the color picker. The cast requires the host to be an AbstractFragmentActivity, as
	 * SettingsActivity is.
	 */
	@Override
	public void onColorChanged()
	{
		((AbstractFragmentActivity) getActivity()).updateActionBar();

		updateIcons();
	}

}
