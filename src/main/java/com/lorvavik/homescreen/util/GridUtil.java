/*
 * Stores and reads home-grid settings in the default shared preferences. These are whether labels
 * are shown, and a column count kept under separate keys for portrait and landscape so each
 * orientation keeps its own value. Reads fall back to an integer resource default. The dialog lets
 * the user pick a count near that default, saves it for the current orientation and then
 * broadcasts a grid refresh.
 */
package com.lorvavik.homescreen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.lorvavik.homescreen.R;
import com.lorvavik.util.app.AppUtil;

public class GridUtil {
	private static final String NUM_PORTRAIT = "home_portrait_num";
	private static final String NUM_LAND = "home_land_num";
	private static final String NUM_LABEL = "home_label";

	public static boolean isLabel(Context context) {
		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Labels are shown unless the setting has been turned off explicitly.
		return sharedPref.getBoolean(NUM_LABEL, true);
	}

	public static void setLabel(Context context, boolean bool) {
		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPref.edit().putBoolean(NUM_LABEL, bool).commit();
	}

	public static void setNumColumns(Context context, int num) {
		// Zero and negative counts are dropped silently, so this method never stores a count below
		// one.
		if (num > 0) {
			final SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(context);
			String key = NUM_PORTRAIT;
			if (AppUtil.isLandscape(context))
				key = NUM_LAND;
			sharedPref.edit().putInt(key, num).commit();
		}
	}

	public static int getNumColumns(Context context) {
		int num = getDefaultNumColumns(context);
		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = NUM_PORTRAIT;
		if (AppUtil.isLandscape(context))
			key = NUM_LAND;
		try {
			// getInt throws when the key holds a string, and the fallback parses that string; if
			// parsing fails too, the resource default is kept.
			num = sharedPref.getInt(key, num);
		} catch (Exception e) {
			// the value may have been stored as a string
			try {
				num = Integer.parseInt(sharedPref.getString(key,
						String.valueOf(num)));
			} catch (Exception ee) {
			}
		}
		return num;
	}

	public static int getDefaultNumColumns(Context context) {
		return context.getResources().getInteger(R.integer.home_grid_cols);
	}

	public static void showNumDialog(final Activity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_num, null);
		final NumberPicker picker = (NumberPicker) view.findViewById(R.id.num);
		int num = getDefaultNumColumns(activity);
		// The picker spans six values starting three below the default, with a floor of 1: a
		// default of 4 gives 1 to 6, a default of 6 gives 3 to 8.
		num = num - 3;
		if (num <= 0)
			num = 1;
		picker.setMinValue(num);
		picker.setMaxValue(num + 5);
		picker.setValue(getNumColumns(activity));
		picker.setWrapSelectorWheel(false);
		builder.setTitle(R.string.elements_in_row);
		builder.setView(view).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						GridUtil.setNumColumns(activity, picker.getValue());
						activity.invalidateOptionsMenu();
						HomescreenUtil.refreshGrid(activity);
						dialog.cancel();
					}
				});
		builder.create().show();

	}

}
