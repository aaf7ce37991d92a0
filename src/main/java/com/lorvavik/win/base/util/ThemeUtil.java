/*
 * Reads four theme choices, for buttons, presentation, images and the player, each stored as a
 * numeric string in the default shared preferences. For each choice, one method tells whether the
 * index is 1 and another maps the index to a name in a string array resource. Both parse with "0"
 * when the key is missing.
 */
package com.lorvavik.win.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvavik.win.base.R;

public class ThemeUtil {
    public static final String THEME_BUTTON = "theme_button";
    public static final String THEME_PRESENTATION = "theme_presentation";
    public static final String THEME_IMAGE = "theme_image";
    public static final String THEME_PLAYER = "remote_layout";

    /**
     * A missing key parses as 0 and gives false. A non-numeric string or a non-string value
     * throws, the exception is swallowed and b keeps its initial true, so "1" and unreadable
     * values both mean classic.
     */
    public static boolean isButtonClassicTheme(Context context) {
        boolean b = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            b = Integer.parseInt(sp.getString(THEME_BUTTON, "0")) == 1;
        } catch (Exception e) {
        }

        return b;
    }

    /**
     * pos indexes the array directly. Unreadable text falls back to the first entry, but a stored
     * number outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static String getButtonThemeName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int pos = 0;
        try {
            pos = Integer.parseInt(sp.getString(THEME_BUTTON, "0"));
        } catch (Exception e) {
        }

        String[] arr = context.getResources().getStringArray(R.array.button_themes);
        return arr[pos];
    }

    /**
     * This follows the same rule as the button check, applied to the image key.
     */
    public static boolean isImageClassicTheme(Context context) {
        boolean b = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            b = Integer.parseInt(sp.getString(THEME_IMAGE, "0")) == 1;
        } catch (Exception e) {
        }

        return b;
    }

    public static String getImageThemeName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int pos = 0;
        try {
            pos = Integer.parseInt(sp.getString(THEME_IMAGE, "0"));
        } catch (Exception e) {
        }

        String[] arr = context.getResources().getStringArray(R.array.image_themes);
        return arr[pos];
    }

    /**
     * This follows the same rule, applied to the presentation key.
     */
    public static boolean isPresentationClassicTheme(Context context) {
        boolean b = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            b = Integer.parseInt(sp.getString(THEME_PRESENTATION, "0")) == 1;
        } catch (Exception e) {
        }

        return b;
    }

    public static String getPresentationThemeName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int pos = 0;
        try {
            pos = Integer.parseInt(sp.getString(THEME_PRESENTATION, "0"));
        } catch (Exception e) {
        }

        String[] arr = context.getResources().getStringArray(R.array.image_themes);
        return arr[pos];
    }

    /**
     * The player choice is stored under the key remote_layout, and the same classic rule applies.
     */
    public static boolean isPlayerClassicTheme(Context context) {
        boolean b = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            b = Integer.parseInt(sp.getString(THEME_PLAYER, "0")) == 1;
        } catch (Exception e) {
        }

        return b;
    }

    /**
     * As with the other name lookups, an index outside the array throws.
     */
    public static String getPlayerThemeName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int pos = 0;
        try {
            pos = Integer.parseInt(sp.getString(THEME_PLAYER, "0"));
        } catch (Exception e) {
        }

        String[] arr = context.getResources().getStringArray(R.array.image_themes);
        return arr[pos];
    }
}
