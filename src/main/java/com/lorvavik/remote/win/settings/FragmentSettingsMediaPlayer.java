/*
 * Media player settings screen: it loads its preferences from XML, then hooks the "update" list to
 * a listener and the two repeat entries to number-picker dialogs. The listener and both dialogs
 * write to the default SharedPreferences and then call updateSummary, so each summary matches the
 * stored value. The repeat entries store an integer percentage from 25 to 200. The static getters
 * read those percentages back and scale LONG_PRESS_TIME and INTERVAL_TIME, so callers elsewhere
 * get times without opening this screen.
 */
package com.lorvavik.remote.win.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import lorvavik.remote.win.lite.R;

public class FragmentSettingsMediaPlayer extends PreferenceFragment {

  /**
   * Key of the list preference whose stored string value chooses the summary text shown in
   * updateSummary.
   */
  public static final String UPDATE = "update";

  /**
   * Base time that the stored repeat delay percentage scales; it is public and not final, so
   * getRepeatDelayTime uses whatever value it holds at the time of the call.
   */
  public static int LONG_PRESS_TIME = 500;

  /**
   * Base time that the stored repeat interval percentage scales, read afresh by each
   * getRepeatIntervalTime call.
   */
  public static int INTERVAL_TIME = 250;

  public static final String REPEAT_DELAY = "repeat_delay";
  /**
   * A default of 100 percent leaves the base time unscaled.
   */
  private static final int REPEAT_DELAY_DEFAULT_VAL = 100;

  public static final String REPEAT_INTERVAL = "repeat_interval";
  private static final int REPEAT_INTERVAL_DEFAULT_VAL = 100;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The XML must be loaded before the findPreference calls below, which would otherwise return
    // null and throw when a listener is set.
    addPreferencesFromResource(R.xml.settings_mediaplayer);

    findPreference(UPDATE).setOnPreferenceChangeListener(callListener);

    findPreference(REPEAT_DELAY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference p) {
        // Returning true marks the click as handled; the value is stored only by the dialog's OK
        // button.
        showRepeatDelayDialog(getActivity(), REPEAT_DELAY, REPEAT_DELAY_DEFAULT_VAL);
        return true;
      }
    });

    findPreference(REPEAT_INTERVAL).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference p) {
        showRepeatIntervalDialog(getActivity(), REPEAT_INTERVAL, REPEAT_INTERVAL_DEFAULT_VAL);
        return true;
      }
    });

    updateSummary();
  }

  /**
   * Maps the stored update value to an index into the update string array: 1, 5, 10, 30 and 60
   * give 0 to 4, any other number gives 5, and a missing key reads "5", giving index 1.
   */
  public void updateSummary() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
    String v = settings.getString(UPDATE, "5");
    // A non-numeric value or a too-short array throws here; the catch leaves the update summary as
    // it was, and the repeat summaries below are still set.
    try {
      int n = Integer.parseInt(v);
      int pos = 0;
      if (n == 1) {
        pos = 0;
      } else if (n == 5) {
        pos = 1;
      } else if (n == 10) {
        pos = 2;
      } else if (n == 30) {
        pos = 3;
      } else if (n == 60) {
        pos = 4;
      } else {
        pos = 5;
      }
      findPreference(UPDATE).setSummary(getResources().getStringArray(com.lorvavik.win.base.R.array.update)[pos]);
    } catch (Exception e) {
    }
    {
      int val = getRepeatDelay(getActivity());
      // The doubled percent sign prints a literal %, so a stored 150 shows as "150%".
      findPreference(REPEAT_DELAY).setSummary(String.format("%d%%", val));
    }
    {
      int val = getRepeatInterval(getActivity());
      findPreference(REPEAT_INTERVAL).setSummary(String.format("%d%%", val));
    }
  }

  private static int getRepeatDelay(Context context) {
    return getVal(context, REPEAT_DELAY, REPEAT_DELAY_DEFAULT_VAL);
  }

  private static int getRepeatInterval(Context context) {
    return getVal(context, REPEAT_INTERVAL, REPEAT_INTERVAL_DEFAULT_VAL);
  }

  /**
   * Scales the base time by the stored percentage, for example 500 at 150 percent gives 500 * 150
   * / 100f = 750.
   */
  public static int getRepeatDelayTime(Context ctx) {
    int time;
    try {
      // Float division followed by the int cast truncates, so 250 at 25 percent gives 62.5,
      // returned as 62.
      time = (int) (LONG_PRESS_TIME * getRepeatDelay(ctx) / 100f);
    } catch (Exception e) {
      time = LONG_PRESS_TIME;
    }
    return time;
  }

  public static int getRepeatIntervalTime(Context ctx) {
    int time;
    try {
      time = (int) (INTERVAL_TIME * getRepeatInterval(ctx) / 100f);
    } catch (Exception e) {
      time = INTERVAL_TIME;
    }
    return time;
  }

  /**
   * getInt throws ClassCastException when the key holds another type; the catch then returns
   * defaultVal.
   */
  public static int getVal(Context context, String KEY, int defaultVal) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    int val = defaultVal;
    try {
      val = prefs.getInt(KEY, defaultVal);
    } catch (Exception e) {
    }
    return val;
  }

  /**
   * Shared by the update preference; returning true lets the framework accept the new value as
   * well.
   */
  private Preference.OnPreferenceChangeListener callListener = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
      SharedPreferences.Editor editor = sharedPref.edit();
      // commit writes at once, before updateSummary runs, so the summary reads the new value
      // rather than the one the framework has not saved yet.
      editor.putString(preference.getKey(), newValue.toString()).commit();
      updateSummary();
      return true;
    }
  };

  /**
   * The context is cast to Activity to get its inflater, so it must be an Activity; the picker
   * allows 25 to 200 and starts at the stored value.
   */
  public void showRepeatDelayDialog(Context context, final String KEY, int defaultVal) {
    final Context c = context;
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    builder.setIcon(com.lorvavik.file.R.drawable.ic_action_device_access_alarms);
    builder.setTitle(com.lorvavik.win.base.R.string.prefs_nav_repeat_delay);

    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    View v = inflater.inflate(com.lorvavik.win.base.R.layout.dialog_volume, null);
    final NumberPicker val = ((NumberPicker) v.findViewById(com.lorvavik.win.base.R.id.volume));
    val.setMinValue(25);
    val.setMaxValue(200);
    int currentVal = getVolume(c, KEY, defaultVal);
    val.setValue(currentVal);
    val.setWrapSelectorWheel(false);

    builder.setView(v)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // OK stores the picked number and refreshes the summaries; Cancel only closes, leaving
            // the stored value unchanged.
            setVal(c, KEY, val.getValue());
            updateSummary();
            dialog.dismiss();
          }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
    builder.create().show();
  }

  /**
   * Same flow as showRepeatDelayDialog, differing only in title; the key passed in decides which
   * value is read and written.
   */
  public void showRepeatIntervalDialog(Context context, final String KEY, int defaultVal) {
    final Context c = context;
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    builder.setIcon(com.lorvavik.file.R.drawable.ic_action_device_access_alarms);
    builder.setTitle(com.lorvavik.win.base.R.string.prefs_nav_repeat_interval);

    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    View v = inflater.inflate(com.lorvavik.win.base.R.layout.dialog_volume, null);
    final NumberPicker val = ((NumberPicker) v.findViewById(com.lorvavik.win.base.R.id.volume));
    val.setMinValue(25);
    val.setMaxValue(200);
    int currentVal = getVolume(c, KEY, defaultVal);
    val.setValue(currentVal);
    val.setWrapSelectorWheel(false);

    builder.setView(v)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            setVal(c, KEY, val.getValue());
            updateSummary();
            dialog.dismiss();
          }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
    builder.create().show();
  }

  public static void setVal(Context context, String KEY, int val) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // commit writes at once, so updateSummary, called right after in the dialogs, sees the new
    // value.
    prefs.edit().putInt(KEY, val).commit();
  }

  public static int getVolume(Context context, String KEY, int defaultVal) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    int pref = defaultVal;
    try {
      pref = prefs.getInt(KEY, defaultVal);
    } catch (Exception e) {
    }
    return pref;
  }
}
