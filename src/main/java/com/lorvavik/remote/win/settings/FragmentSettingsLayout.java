/*
 * Layout settings screen. It loads the preference XML and gives orientation and the four theme
 * entries change listeners, which commit the new value as a string to the default shared
 * preferences and refresh every summary. The color scheme entry opens a color picker. An
 * orientation change also re-applies the requested screen orientation to the host activity at
 * once, through static helpers that take any Context or Activity. When the picker reports a color,
 * the action bar and the color scheme icon are redrawn.
 */
package com.lorvavik.remote.win.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.lorvavik.remote.AbstractFragmentActivity;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.view.ColorPickerView;
import com.lorvavik.win.base.R;
import com.lorvavik.win.base.util.ThemeUtil;

public class FragmentSettingsLayout extends PreferenceFragment implements ColorPickerView.OnColorChangedListener {

	private static final String WINPUT_LAYOUT = "winput_layout";
	private static final String ORIENTATION = "orientation";
	private static final String COLOR_SCHEME = "color_scheme";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_layout);

		findPreference(COLOR_SCHEME).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ColorPickerView.showColorPicker(getActivity(), FragmentSettingsLayout.this);
				return true;
			}
		});

		findPreference(ORIENTATION).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Committing first matters because setOrientation reads the stored string rather
				// than newValue; the other way round would apply the previous orientation.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(preference.getKey(), newValue.toString()).commit();
				setOrientation(getActivity());
				updateSummary();
				return true;
			}
		});

		findPreference("theme_button").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				pref.edit().putString(preference.getKey(), newValue.toString()).commit();
				// Button theme "0" sets winput_layout to "1" and "1" sets it to "0"; any other
				// value leaves winput_layout unchanged.
				if (newValue.toString().equals("0")) {
					pref.edit().putString(WINPUT_LAYOUT, "1").commit();
				} else if (newValue.toString().equals("1")) {
					pref.edit().putString(WINPUT_LAYOUT, "0").commit();
				}
				updateSummary();
				return true;
			}
		});

		findPreference("theme_image").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				pref.edit().putString(preference.getKey(), newValue.toString()).commit();
				updateSummary();
				return true;
			}
		});

		findPreference("theme_presentation").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				pref.edit().putString(preference.getKey(), newValue.toString()).commit();
				updateSummary();
				return true;
			}
		});

		findPreference("remote_layout").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				pref.edit().putString(preference.getKey(), newValue.toString()).commit();
				updateSummary();
				return true;
			}
		});
		// Icons are set first so the swatch matches the stored base color when the screen appears.
		updateIcons();
		updateSummary();
	}

	public void updateIcons() {
		// The icon is a plain color swatch of the current base color.
		findPreference(COLOR_SCHEME).setIcon(new ColorDrawable(BaseColor.getBaseColor(getActivity())));
	}

	public void updateSummary() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Orientation.
		String auto = pref.getString(ORIENTATION, "auto");
		if (auto.toString().equals("portrait")) {
			findPreference(ORIENTATION).setSummary(getString(com.lorvavik.file.R.string.portrait));
		} else if (auto.toString().equals("landscape")) {
			findPreference(ORIENTATION).setSummary(getString(com.lorvavik.file.R.string.landscape));
		} else {
			findPreference(ORIENTATION).setSummary(getString(com.lorvavik.file.R.string.prefs_auto));
		}
		// Button theme.
		findPreference("theme_button").setSummary(ThemeUtil.getButtonThemeName(getActivity()));
		// Image theme.
		findPreference("theme_image").setSummary(ThemeUtil.getImageThemeName(getActivity()));
		// Presentation theme.
		findPreference("theme_presentation").setSummary(ThemeUtil.getPresentationThemeName(getActivity()));
		// Remote layout theme.
		findPreference("remote_layout").setSummary(ThemeUtil.getPlayerThemeName(getActivity()));
	}

	/**
	 * True only for the exact stored string "portrait"; a missing key yields "auto" and so false.
	 */
	public static boolean isPortrait(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getString(ORIENTATION, "auto").equals("portrait")) {
			return true;
		}
		return false;
	}

	/**
	 * Same check as isPortrait, against "landscape".
	 */
	public static boolean isLandscape(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getString(ORIENTATION, "auto").equals("landscape")) {
			return true;
		}
		return false;
	}

	/**
	 * Portrait and landscape use the sensor variants, which still let the device turn upside down
	 * within that orientation; any other value hands the choice back to the system.
	 */
	public static void setOrientation(Activity a) {
		if (isPortrait(a)) {
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (isLandscape(a)) {
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * The host activity must be an AbstractFragmentActivity or the cast throws; the action bar is
	 * recolored before the icon.
	 */
	@Override
	public void onColorChanged() {
		((AbstractFragmentActivity) getActivity()).updateActionBar();
		updateIcons();
	}

}
