package at.lorvavik.winput;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import at.lorvavik.connection.WOLConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.test.FirstSteps;

/**
 * WInput specific main activity overriding the onCreate and showing "changelog"
 * and "First steps" dialog.
 * 
 */
public class MainActivity extends AbstractMainActivity {

	private SharedPreferences prefs;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show the first steps dialog.
		FirstSteps.show(this, FirstStepsWInput.class);

		DialogUtil.showStartup(this, true);

		DialogUtil.showEULA(this);

		DialogUtil.showRateDialog(this);

		// retrieve the stored preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// prefs is assigned in onCreate, which always runs before onResume. With "wol_auto" on,
		// wake-up packets go out on every resume.
		if (prefs.getBoolean("wol_auto", false))
			WOLConnection.sendWakeUpCommands(prefs);
	}
}
