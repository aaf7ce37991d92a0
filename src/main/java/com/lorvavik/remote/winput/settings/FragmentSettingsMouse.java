/*
 * Shows the mouse preference screen and turns its stored settings into values the input code uses.
 * Six numeric settings are stored as integer percentages under the keys in the sensitivity array.
 * updateSummary labels each one with its percentage, and the static getters convert them into
 * factors through getVal. Boolean toggles for the touch effect, middle button, button swap and
 * scroll directions are read directly, each with its own default.
 */
package com.lorvavik.remote.winput.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import lorvavik.remote.winput.lite.R;

public class FragmentSettingsMouse extends PreferenceFragment
{
	private static final String   MOUSE_MIDDLE            = "mouse_middle";
	private static final String   MOUSE_SWAP              = "mouse_swap";
	private static final String   MOUSE_EFFECT            = "mouse_effect";
	private static final String   MOUSE_SCROLL_VERTICAL   = "mouse_scroll_vertical";
	private static final String   MOUSE_SCROLL_HORIZONTAL = "mouse_scroll_horizontal";	
	
	/**
	 * Order matters here. The getters below pick their key by position in this array, so inserting
	 * or reordering entries changes which setting each getter reads.
	 */
	private static final String[] sensitivity             = {"mouse_sensitivity_new", "mouse_scroll_sensitivity_new", "mouse_pinch_sensitivity_new", "mouse_drag_area_new", "mouse_drag_time_new", "mouse_scrollbar_width"};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_winput_input_mouse);

		for (String key : sensitivity)
		{
			findPreference(key).setOnPreferenceChangeListener(callListener);
		}

		updateSummary();
	}

	private Preference.OnPreferenceChangeListener callListener = new Preference.OnPreferenceChangeListener()
	{
		// Only refreshes the summaries. The listener does not store newValue, so a summary shows
		// the new number only if the preference has already persisted it by the time it notifies.
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			updateSummary();

			return true;
		}
	};

	public void updateSummary()
	{
		for (String key : sensitivity)
		{
			// Shows text such as "150 %". The "%%" prints a literal percent sign, and 100 is shown
			// when nothing is stored.
			findPreference(key).setSummary(String.format("%d %%", getVal(getActivity(), key, 100)));
		}
	}
	
	/**
	 * Any failure reading the key, such as a value stored under another type, returns 100 whatever
	 * defVal is.
	 */
	private static int getVal(Context context, String key, int defVal)
	{
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			return prefs.getInt(key, defVal);
		}
		catch (Exception e)
		{
			return 100;
		}
	}

	public static double getMouseSensitity(Context context)
	{
		// Converts a plain percentage to a factor: 150 gives 1.5, 100 gives 1.0.
		return getVal(context, sensitivity[0], 100) / 100.0f;
	}

	// calibrate [0, 2], mapped to [2, 0]
	public static double getMouseScrollSensitity(Context context)
	{
		// A higher stored percentage gives a smaller factor: 150 gives 0.5, 25 gives 1.75, 200
		// gives 0.
		return (2.0f - getVal(context, sensitivity[1], 100) / 100.0f);
	}
	
	// calibrate [0, 2], mapped to [2, 0]
	public static double getMousePinchSensitity(Context context)
	{
		return (2.0f - getVal(context, sensitivity[2], 100) / 100.0f);
	}
	
	public static double getMouseDragArea(Context context)
	{
		return getVal(context, sensitivity[3], 100) / 100.0f;
	}

	public static double getMouseDragTime(Context context)
	{
		return getVal(context, sensitivity[4], 100) / 100.0f;
	}

	public static double getScrollbarWidth(Context context)
	{
		return getVal(context , sensitivity[5], 100) / 100.0f;
	}
	
	public static boolean hasTouchEffect(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MOUSE_EFFECT, true);
	}
	
	public static boolean hasMiddle(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MOUSE_MIDDLE, false);
	}

	public static boolean isSwap(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MOUSE_SWAP, false);
	}

	public static boolean hasScrollVertical(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MOUSE_SCROLL_VERTICAL, true);
	}

	public static boolean hasScrollHorizontal(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MOUSE_SCROLL_HORIZONTAL, false);
	}
}
