/*
 * Holds preference key names as constants and reads one of them, the volume-as-navigation flag,
 * from the default shared preferences.
 */
package com.lorvavik.remote.win.task;

import android.content.Context;
import android.preference.PreferenceManager;

public class TaskSettings {
  public static final String PICASA = "picasa";

  public static final String WPV = "wpv";

  public static final String PPV = "ppv";

  public static final String VOLUME_AS_NAV = "volume_nav_image";

  public static final String XNVIEW = "xnview";
  public static final String IRFAN = "irfan";

  /**
   * Returns false when the key has never been stored.
   */
  public static boolean isVolumeNav(final Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(VOLUME_AS_NAV, false);
  }
}
