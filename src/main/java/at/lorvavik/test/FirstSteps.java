/*
 * Starts the given wizard activity only while a default-preferences flag is unset, and sets that
 * flag first, so it runs once per install.
 */
package at.lorvavik.test;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Starts the first-steps wizard on the first run of the app. */
public class FirstSteps {

	private static final String SHOWN = "first_steps_shown";

	public static void show(Activity activity, Class<?> wizard) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean(SHOWN, false)) return;
		// The flag is committed before the launch, so a repeated call during startup already
		// returns early.
		prefs.edit().putBoolean(SHOWN, true).commit();
		activity.startActivity(new Intent(activity, wizard));
	}
}
