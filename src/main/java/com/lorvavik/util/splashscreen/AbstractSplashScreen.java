/*
 * Shows a full-screen layout, then calls startUp, whose default posts a delayed step on the main
 * thread that opens the next activity and finishes the splash after getTime milliseconds; a
 * subclass that overrides startUp drops that timer.
 */
package com.lorvavik.util.splashscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.lorvavik.util.R;

/**
 * Full-screen splash (R.layout.splash_screen) that runs startUp(); by default it opens
 * getActivityIntent() after getTime() milliseconds and finishes.
 */
public abstract class AbstractSplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen);
		startUp();
	}

	protected void startUp() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(getActivityIntent());
				// finish() takes the splash off the back stack, so Back from the next activity
				// does not come here.
				finish();
			}
		}, getTime());
	}

	protected abstract Intent getActivityIntent();

	protected long getTime() {
		return 1000L;
	}
}
