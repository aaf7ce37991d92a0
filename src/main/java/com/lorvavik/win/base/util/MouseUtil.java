/*
 * Reads mouse settings from the default shared preferences: five on/off flags and six integer
 * percentages turned into scale factors. Each percentage key is taken by position from the
 * sensitivity array, and every call reads the preferences again.
 */
package com.lorvavik.win.base.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class MouseUtil {
	private static final String MOUSE_EFFECT = "mouse_effect";
	private static final String MOUSE_MIDDLE = "mouse_middle";
	private static final String MOUSE_SWAP = "mouse_swap";
	private static final String MOUSE_SCROLL_HORIZONTAL = "mouse_scroll_horizontal";
	private static final String MOUSE_SCROLL_VERTICAL = "mouse_scroll_vertical";

	/**
	 * The getters index this array 0 to 5 in this order, so reordering it swaps their settings.
	 */
	private static final String[] sensitivity = { "mouse_sensitivity_new", "mouse_scroll_sensitivity_new",
			"mouse_pinch_sensitivity_new", "mouse_drag_area_new", "mouse_drag_time_new", "mouse_scrollbar_width" };

	public static boolean hasTouchEffect(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MouseUtil.MOUSE_EFFECT, true);
	}

	public static boolean hasMiddle(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MouseUtil.MOUSE_MIDDLE, false);
	}

	public static boolean isSwap(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MouseUtil.MOUSE_SWAP, false);
	}

	public static boolean hasScrollVertical(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MouseUtil.MOUSE_SCROLL_VERTICAL, true);
	}

	public static boolean hasScrollHorizontal(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MouseUtil.MOUSE_SCROLL_HORIZONTAL,
				false);
	}

	public static double getMouseSensitity(Context context) {
		// A stored 100 gives 1.0 and a stored 150 gives 1.5.
		return (float) getVal(context, sensitivity[0], 100) / 100f;
	}

	public static double getMouseScrollSensitity(Context context) {
		// The value is inverted around 2: a stored 150 gives 0.5 and 50 gives 1.5, so a higher
		// setting gives a smaller factor, and values above 200 go negative.
		return 2 - (float) getVal(context, sensitivity[1], 100) / 100f;
	}

	public static double getMousePinchSensitity(Context context) {
		return 2 - (float) getVal(context, sensitivity[2], 100) / 100f;
	}

	public static double getMouseDragArea(Context context) {
		return (float) getVal(context, sensitivity[3], 100) / 100f;
	}

	public static double getMouseDragTime(Context context) {
		return (float) getVal(context, sensitivity[4], 100) / 100f;
	}

	public static double getScrollbarWidth(Context context) {
		return (float) getVal(context, sensitivity[5], 100) / 100f;
	}

	/**
	 * An absent key returns defaultValue. A value of another type makes getInt throw, the
	 * exception is swallowed, and 100 is returned whatever the default.
	 */
	private static int getVal(Context context, String val, int defaultValue) {
		int i = 100;
		try {
			i = PreferenceManager.getDefaultSharedPreferences(context).getInt(val, defaultValue);
		} catch (Exception e) {
		}

		return i;
	}
}
