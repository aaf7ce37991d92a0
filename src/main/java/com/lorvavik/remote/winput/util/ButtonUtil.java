package com.lorvavik.remote.winput.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import com.lorvavik.win.base.button.ClassicButtonDrawable;
import com.lorvavik.win.base.button.ColorButtonDrawable;
import com.lorvavik.remote.winput.settings.FragmentSettingsLayout;

public class ButtonUtil {

	/**
	 * Creates and returns state list drawable for the specific button.
	 * 
	 * @param activity
	 *            Call from
	 * @param button
	 *            The button from which the sizes are set.
	 * @return State list drawable
	 */
	public static StateListDrawable getSateListDrawable(Activity activity, Button button) {

		// StateListDrawable uses the first entry whose states all match, so the pressed entry must
		// come first; below the plain entries, a pressed button that is also enabled or focused
		// would show the normal drawable.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, getDrawable(activity, button, true, false, false));
		// Each of these states, matched on its own, maps to the unpressed drawable.
		int[] enabledArray = new int[] { android.R.attr.state_accelerated, android.R.attr.state_activated,
				android.R.attr.state_active, android.R.attr.state_drag_can_accept, android.R.attr.state_drag_hovered,
				android.R.attr.state_enabled, android.R.attr.state_first, android.R.attr.state_focused,
				android.R.attr.state_hovered, android.R.attr.state_last, android.R.attr.state_middle,
				android.R.attr.state_selected, android.R.attr.state_single, android.R.attr.state_window_focused };
		for (int i : enabledArray) {
			d.addState(new int[] { i }, getDrawable(activity, button, false, false, false));
		}
		return d;
	}

	/**
	 * Creates and returns state list drawable for the specific toggle button.
	 * 
	 * @param activity
	 *            Call from
	 * @param button
	 *            For the specific button sizes are read.
	 * @return State list drawable
	 */
	public static StateListDrawable getSateListToggleDrawable(Activity activity, Button button) {

		StateListDrawable d = new StateListDrawable();

		// stateNotNeeded comes first, so whenever it is set it takes precedence over every
		// checked, pressed or focused entry below.
		d.addState(new int[] { android.R.attr.stateNotNeeded }, getDrawable(activity, button, false, true, false));
		// Pressed entries come before focused ones, and both before the plain checked and
		// unchecked entries, so pressing takes precedence over focus.
		d.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_checked },
				getDrawable(activity, button, true, true, true));
		d.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_checked },
				getDrawable(activity, button, true, true, false));
		d.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_checked },
				getDrawable(activity, button, true, true, true));
		d.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_checked },
				getDrawable(activity, button, true, true, false));
		d.addState(new int[] { android.R.attr.state_checked }, getDrawable(activity, button, false, true, true));
		d.addState(new int[] { -android.R.attr.state_checked }, getDrawable(activity, button, false, true, false));
		return d;
	}

	/**
	 * Returns needed button drawable, depending on the chosen theme.
	 * 
	 * @param button
	 *            The button from which the sizes are set.
	 * @param activationDrawable
	 *            true: The pressed selection is created.
	 * @param toggleButton
	 *            true: The drawable is for a toggle button.
	 * @param toggled
	 *            true: Only used when toggleButton is true. Indicates, if
	 *            button is toggled or not.
	 * 
	 * @return Returns needed drawable for the button states.
	 */
	public static Drawable getDrawable(Context context, Button button, boolean activationDrawable,
			boolean toggleButton, boolean toggled) {

		// The theme is read from the settings on every call, so each new drawable follows the
		// currently chosen theme.
		if (FragmentSettingsLayout.isClassicTheme(context))
			return new ClassicButtonDrawable(context, button, activationDrawable, toggleButton, toggled);
		return new ColorButtonDrawable(context, button, activationDrawable, toggleButton, toggled);
	}


}
