/*
 * Builds a preference screen at runtime with one text field per setting of the remote held in
 * CustomRemoteActivity.remote; with no remote the screen is empty. Each field's key comes from
 * getKey, and its summary shows the value currently stored.
 */
package at.lorvavik.widget.market.remote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class CustomPreferenceActivity extends SherlockPreferenceActivity {

	private SharedPreferences	prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(this);
		final CustomRemote r = CustomRemoteActivity.remote;
		if (r != null) {
			for (final Setting s : r.getSettings()) {
				final EditTextPreference etp = new EditTextPreference(this);
				etp.setKey(r.getKey(s));
				etp.setTitle(s.name);
				etp.setDefaultValue(s.defaultVal);
				etp.setSummary(r.getSettingVal(this, s.id));
				// The listener writes the new value itself and returns false, so the framework
				// does not store it a second time. The summary is then refreshed from the stored
				// value.
				etp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						prefs.edit().putString(r.getKey(s), newValue.toString()).commit();
						etp.setSummary(r.getSettingVal(CustomPreferenceActivity.this, s.id));
						return false;
					}
				});
				ps.addPreference(etp);
			}
		}
		setPreferenceScreen(ps);
	}
}
