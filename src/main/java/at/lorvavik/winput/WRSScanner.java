package at.lorvavik.winput;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

/**
 * Scanner screen that, on each resume, applies the stored fullscreen and orientation preferences
 * to its window.
 */
public class WRSScanner extends  at.lorvavik.server.WRSScanner {
	@Override
	public void onResume() {
		super.onResume();

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (prefs.getBoolean("full", false))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Dim the system bars (Android 3.0 and higher)
		if (prefs.getBoolean("full", false) && Build.VERSION.SDK_INT >= 11) {
			// The low-profile flag is set only when a view with id root exists.
			final View root = findViewById(R.id.root);
			if (root != null)
				root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}

		// Only "landscape" and "portrait" force an orientation. Any other value leaves the
		// requested orientation unchanged.
		if (prefs != null && prefs.getString("orientation", "default").equals("landscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if (prefs != null && prefs.getString("orientation", "default").equals("portrait"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
