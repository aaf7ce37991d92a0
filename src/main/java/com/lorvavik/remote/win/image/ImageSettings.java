/*
 * Holds the indicator strings that select an image viewer remote and reads the volume-key
 * navigation preference.
 */
package com.lorvavik.remote.win.image;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings class for ImageView
 */
public class ImageSettings {

    public static final String IRFAN = "irfan";
    public static final String PICASA = "picasa";
    public static final String WPV = "wpv";
    public static final String PPV = "ppv";
    public static final String XNVIEW = "xnview";

    public static final String VOLUME_AS_NAV = "volume_nav_image";

    public static boolean isVolumeNav(Context context) {
        // Defaults to false, so volume keys only navigate after the user enables the preference.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(VOLUME_AS_NAV, false);
    }

}
