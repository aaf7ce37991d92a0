/*
 * Builds a settings screen at runtime with one text field per setting of the remote in
 * CustomRemoteActivity.remote. Values are read from and written to the default shared preferences
 * under keys from CustomRemote.getKey. When no remote is set, the screen stays empty. Each field's
 * summary shows the stored value, or the setting's default when nothing is stored.
 */
package com.lorvavik.remote.win.custom;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class CustomPreferenceActivity extends PreferenceActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are the same default preferences that CustomRemote.getSettingVal reads, so values
        // written here are what the remote sees.
        prefs = PreferenceManager.getDefaultSharedPreferences(CustomPreferenceActivity.this);

        PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(this);
        final CustomRemote r = CustomRemoteActivity.remote;
        if (r != null) {
            for (final Setting s : r.getSettings()) {
                final EditTextPreference etp = new EditTextPreference(this);
                // The key includes the home item id and the setting id, so the same setting id on
                // two remotes is stored separately.
                etp.setKey(r.getKey(s));
                etp.setTitle(s.name);
                etp.setDefaultValue(s.defaultVal);
                etp.setSummary(r.getSettingVal(this, s.id));
                etp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // commit() writes synchronously, so the getSettingVal call two lines below
                        // already sees the new value.
                        prefs.edit().putString(r.getKey(s), newValue.toString()).commit();
                        etp.setText(newValue.toString());
                        etp.setSummary(r.getSettingVal(CustomPreferenceActivity.this, s.id));
                        // Returning false stops the preference from handling the change itself.
                        // The value was already written above under the same key, then the
                        // preference's text and summary were refreshed.
                        return false;
                    }
                });
                ps.addPreference(etp);
            }
        }
        setPreferenceScreen(ps);
    }
}
