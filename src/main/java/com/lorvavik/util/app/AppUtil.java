/*
 * Static helpers reading the package manager, the theme and the resources. The package lookups
 * fall back to "", 0 or the app_name string when they fail instead of throwing. showVersionHistory
 * builds and shows a dialog from three parallel resource arrays.
 */
package com.lorvavik.util.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.util.R;

/**
 * Facts about the app and the device: version, title, bar heights, device size, orientation.
 */
public class AppUtil {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Any failure, such as the package not being found, gives null, which the callers turn
			// into "" or 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo pi = getPackageInfo(context);
		// versionName itself may be null in the package info; both cases give "".
		return pi == null || pi.versionName == null ? "" : pi.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? 0 : pi.versionCode;
	}

	/** The app's label. */
	public static String getTitle(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			// The label is a CharSequence; String.valueOf turns it into a String.
			return String.valueOf(pm.getApplicationLabel(ai));
		} catch (Exception e) {
			// Falls back to the app_name string resource when the label lookup throws.
			return context.getString(R.string.app_name);
		}
	}

	public static int getActionBarHeight(Context context) {
		TypedValue tv = new TypedValue();
		// Resolves the theme attribute following references, then converts the dimension to
		// pixels, e.g. a 48dp value at density 2.0 gives 96 px. Returns 0 when the theme lacks the
		// attribute.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// Looks the platform dimension up by name. getIdentifier returns 0 when it does not exist,
		// and 0 is then returned as the height.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** 0 for a phone, else the smallest width in dp the tablet resources are for (e.g. 600). */
	public static int getDevice(Context context) {
		return context.getResources().getInteger(R.integer.device_size);
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait(Context context) {
		return !isLandscape(context);
	}

	private static String[] getStrings(Resources res, int id) {
		// Reads the array entry by entry so each item resolves to its string. The TypedArray is
		// recycled once copied.
		TypedArray ta = res.obtainTypedArray(id);
		String[] s = new String[ta.length()];
		for (int i = 0; i < s.length; i++)
			s[i] = ta.getString(i);
		ta.recycle();
		return s;
	}

	/**
	 * Lists the versions (R.array.version_codes) with their changes (version_changelog and
	 * version_changelog_extra, parallel string-resource arrays) in a dialog.
	 */
	public static void showVersionHistory(Activity activity) {
		Resources res = activity.getResources();
		String[] codes = getStrings(res, R.array.version_codes);
		String[] changes = getStrings(res, R.array.version_changelog);
		String[] extras = getStrings(res, R.array.version_changelog_extra);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View container = inflater.inflate(R.layout.version_container, null);
		ViewGroup list = (ViewGroup) container.findViewById(R.id.container);
		// The number of rows follows codes. Shorter changelog or extra arrays leave the missing
		// rows empty, e.g. 5 codes with 3 changes leaves rows 3 and 4 without content. Surplus
		// entries in the longer arrays are ignored.
		for (int i = 0; i < codes.length; i++) {
			View item = inflater.inflate(R.layout.version, list, false);
			((TextView) item.findViewById(R.id.title)).setText(codes[i]);
			((TextView) item.findViewById(R.id.content)).setText(i < changes.length ? changes[i] : "");
			((TextView) item.findViewById(R.id.footer)).setText(i < extras.length ? extras[i] : "");
			list.addView(item);
		}
		// The dialog is shown at once and not returned; OK simply dismisses it.
		new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher).setTitle(R.string.prefs_version)
				.setView(container).setPositiveButton(android.R.string.ok, null).show();
	}
}
