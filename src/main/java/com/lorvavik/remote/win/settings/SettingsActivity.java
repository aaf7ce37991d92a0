/*
 * Settings host activity. setDetail maps a preference key to its fragment, with any unmatched key,
 * including "main", giving the main list, and tags the fragment with that key. When the layout has
 * a detail container, every fragment but the main list goes there, beside the main list; otherwise
 * each fragment replaces the one in the single container. Back returns to the main list when it is
 * absent and leaves otherwise, telling ServerUtil the data changed each time.
 */
package com.lorvavik.remote.win.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lorvavik.remote.AbstractFragmentActivity;
import com.lorvavik.remote.winput.settings.FragmentSettingsKeyboard;
import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.win.base.R;

public class SettingsActivity extends AbstractFragmentActivity {

  protected static final String MAIN = "main";

  public void setDetail(String parentPref) {
    Fragment f = new FragmentSettingsMain();
    // The key doubles as the fragment tag, which lets onBackPressed find the main list by MAIN.
    String tag = parentPref;
    if (parentPref.equals("prefs_server")) {
      f = new FragmentSettingsServer();
    } else if (parentPref.equals("prefs_layout")) {
      f = new FragmentSettingsLayout();
    } else if (parentPref.equals("prefs_remote_mouse")) {
      f = new FragmentSettingsMouse();
    } else if (parentPref.equals("prefs_remote_keyboard")) {
      f = new FragmentSettingsKeyboard();
    } else if (parentPref.equals("prefs_remote_filemanager")) {
      f = new FragmentSettingsFilemanager();
    } else if (parentPref.equals("prefs_remote_mediaplayer")) {
      f = new FragmentSettingsMediaPlayer();
    } else if (parentPref.equals("prefs_advanced")) {
      f = new FragmentSettingsAdvanced();
    }
    View v = findViewById(R.id.container_detail);
    int containerViewId = com.lorvavik.image.R.id.container;
    // For example, "prefs_server" goes to container_detail in the two-pane layout, while "main"
    // always uses the single container.
    if (v != null && !parentPref.equals(MAIN)) {
      containerViewId = R.id.container_detail;
    }
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.replace(containerViewId, f, tag).commit();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_PROGRESS);

    setProgressBarVisibility(true);
    setTitle(com.lorvavik.file.R.string.settings);
    getActionBar().setIcon(lorvavik.remote.win.lite.R.drawable.home_tile_system_settings_small);

    setContentView(R.layout.settings_activity);

    // After recreation the framework restores the fragments itself, so the main list is added only
    // on first creation.
    if (savedInstanceState == null) {
      setDetail(MAIN);
    }
  }

  @Override
  public void onBackPressed() {
    ServerUtil.notifyDataSetChanged();
    FragmentManager fm = getFragmentManager();
    // In one pane a detail fragment has replaced the main list, so Back puts the main list back;
    // once it is present, Back closes the activity.
    if (fm.findFragmentByTag(MAIN) == null) {
      setDetail(MAIN);
    } else {
      super.onBackPressed();
    }
  }
}
