/*
 * Server connection settings screen. After loading its XML it attaches one change listener to each
 * connection field it finds; that listener stores the new string, tells ServerUtil the data
 * changed and refreshes all summaries. A wake-up entry shows a toast and sends wake-up commands,
 * and a management entry opens ServerManagementActivity. Summaries show stored strings, default
 * port strings for the two ports, and the title and icon of ServerUtil's current server for
 * server_class.
 */
package com.lorvavik.remote.win.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import lorvavik.remote.win.lite.R;

import com.lorvavik.remote.win.server.ServerManagementActivity;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.toast.Toaster;

public class FragmentSettingsServer extends PreferenceFragment {

  private static final String WAKE_UP = "wol_wake_up";
  private static final String SERVER_MANAGMENT = "server_managment";

  private SharedPreferences prefs;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // prefs is set before any listener is attached, because serverChanged and updateSummary both
    // read it.
    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

    addPreferencesFromResource(R.xml.settings_win_server);
    setServerListener("ip");
    setServerListener("server_name");
    setServerListener("pass");
    setServerListener("port_rest");
    setServerListener("port_udp");
    setServerListener("server_class");
    setServerListener("user");

    findPreference(WAKE_UP).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference p) {
        Toaster.toast(getActivity(), com.lorvavik.file.R.string.wake_up);
        WOLConnection.sendWakeUpCommands(FragmentSettingsServer.this.getActivity());
        return true;
      }
    });
    findPreference(SERVER_MANAGMENT).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference p) {
        startActivity(new Intent(getActivity(), ServerManagementActivity.class));
        return true;
      }
    });
    updateSummary();
  }

  private Preference.OnPreferenceChangeListener serverChanged = new Preference.OnPreferenceChangeListener() {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      // The cast means every preference wired to this listener must deliver a String value.
      prefs.edit().putString(preference.getKey(), (String) newValue).commit();
      // ServerUtil is notified before the summaries refresh, so the server_class summary is read
      // after the notification.
      ServerUtil.notifyDataSetChanged();
      updateSummary();
      return true;
    }
  };

  /**
   * Keys the loaded XML lacks are skipped, so the list above may name preferences a given layout
   * does not contain.
   */
  private void setServerListener(String pref) {
    Preference p = findPreference(pref);
    if (p != null) {
      p.setOnPreferenceChangeListener(serverChanged);
    }
  }

  private void updateSummary() {
    updateSummary("ip", "");
    updateSummary("port_rest", getString(com.lorvavik.file.R.string.default_port));
    updateSummary("port_udp", getString(com.lorvavik.file.R.string.default_port_udp));
    updateSummary("user", "");
    // wol_ip and wol_mac get summaries but no listener here, so their summaries change only when
    // updateSummary runs for another key.
    updateSummary("wol_ip", "");
    updateSummary("wol_mac", "");
    Preference p = findPreference("server_class");
    if (p != null) {
      p.setSummary(ServerUtil.getCurrent(getActivity()).getTitle());
      p.setIcon(ServerUtil.getCurrent(getActivity()).getIcon());
    }
  }

  private void updateSummary(String pref, String defaultString) {
    Preference p = findPreference(pref);
    if (p != null) {
      p.setSummary(prefs.getString(p.getKey(), defaultString));
    }
  }
}
