package at.lorvavik.homescreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The home screen's settings: tile colour, columns per orientation and whether labels show. */
public class HomeSettings {

	private static final int DEFAULT_COLOR = 0xff0099cc;

	public static int getColor(Context context) {
		return prefs(context).getInt("home_color", DEFAULT_COLOR);
	}

	public static void setColor(Context context, int color) {
		prefs(context).edit().putInt("home_color", color).commit();
	}

	/** The number of columns, kept as a string preference. */
	public static String getNum(Context context, boolean landscape) {
		return landscape ? prefs(context).getString("home_land_num", "4") : prefs(context).getString("home_portrait_num", "2");
	}

	public static boolean isTextVisible(Context context) {
		return prefs(context).getBoolean("home_label", true);
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
