/*
 * Shows the remote screen for the WMP player and keeps its action bar in step with the shared
 * player from MPInterface. Each onResume starts a new MPUpdateTask and registers the activity for
 * media and image changes; onPause cancels the task and unregisters, so the two calls must stay
 * paired. The title and subtitle come from onMediaChanged, and the home icon from onImageChanged.
 * startup draws a first-run overlay that moves through steps stored as a counter in the default
 * shared preferences, redrawing after each button tap.
 */
package com.lorvavik.remote.win.mediaplayer.video.wmp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.mediaplayer.MPInterface;
import com.lorvavik.mediaplayer.MPUpdateTask;
import com.lorvavik.mediaplayer.listener.MPImageChangedListener;
import com.lorvavik.mediaplayer.listener.MPMediaChangedListener;
import com.lorvavik.remote.settings.FragmentSettingsLayout;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class WMPMediaPlayerActivity extends AbstractWINFragmentActivity implements MPMediaChangedListener, MPImageChangedListener {
	/**
	 * Preference key for the tutorial step: 0 shows the first panel, 1 shows the second panel with
	 * the offer to open WMPTutorialActivity, and any other value hides the container.
	 */
	private static final String TUTORIAL = "wmp_tutorial";

	private MPUpdateTask task;

	public void onResume() {
		super.onResume();
		// Cancels any task left from an earlier resume so only one updater runs, then builds a
		// fresh task instead of reusing the old one.
		if(this.task != null) {
			this.task.cancel(true);
		}
		this.task = new MPUpdateTask(this);
		this.task.executeSafe();
		startup();
		// Listeners are added on every resume and removed again in onPause, so a paused activity
		// stops receiving player updates.
		MPInterface.getMediaPlayer(this).addMediaChangedListener(this);
		MPInterface.getMediaPlayer(this).addImageChangedListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (task != null) {
			task.cancel(true);
		}
		MPInterface.getMediaPlayer(this).removeMediaChangedListener(this);
		MPInterface.getMediaPlayer(this).removeImageChangedListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onMediaChanged(String title, String sub) {
		final ActionBar ab = getActionBar();
		// Both arguments must be non-null because equals is called on them; an empty title falls
		// back to the string resource, and an empty subtitle clears the line by passing null.
		if(title.equals("")) {
			ab.setTitle(R.string.wmp_remote);
		}
		else {
			ab.setTitle(title);
		}
		if(sub.equals("")) {
			ab.setSubtitle(null);
		}
		else if(title.equals("")) {
			ab.setSubtitle(sub);
		}
		else {
			ab.setSubtitle(sub);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setTitle(R.string.wmp_remote);
		getActionBar().setIcon(R.drawable.home_tile_video_wmp_small);
	}

	@Override
	public int getLayoutResource() {
		return 0;
	}

	@Override
	public Fragment getFragment() {
		return FragmentSettingsLayout.getRemoteFragment(this);
	}

	@Override
	public void onImageChanged(String url) {
		// android.R.id.home is the action bar's icon view; the player image replaces the launcher
		// icon there.
		final ImageView logo = (ImageView) findViewById(android.R.id.home);
		// When images are enabled, the default icon is set first so old artwork does not stay
		// visible while loadImage fetches the new url with the same default as fallback.
		if(FragmentSettingsLayout.hasImage(this)) {
			logo.setImageResource(getDefaultActionBarImage());
			ImageFetcherUtil.loadImage(url, logo, "home", getDefaultActionBarImage(), true);
		}
		else {
			logo.setImageResource(getDefaultActionBarImage());
		}
	}

	/**
	 * Subclasses may override this to change the fallback icon used in both branches of
	 * onImageChanged.
	 */
	protected int getDefaultActionBarImage() {
		return R.drawable.ic_launcher_white;
	}

	/**
	 * Called again from the button handlers after the step is incremented, so each tap redraws the
	 * next panel; if the layout has no startupContainer, nothing happens.
	 */
	public void startup() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final int startup = prefs.getInt(TUTORIAL, 0);

		final ViewGroup vg = (ViewGroup) findViewById(R.id.startupContainer);
		if(vg != null && startup == 0) {
			vg.removeAllViews();
			final View v = getLayoutInflater().inflate(R.layout.theme_circle_startup_0, vg);
			View t = v.findViewById(R.id.startup_text_container);
			// Returning true consumes every touch on the overlay so taps do not reach the controls
			// underneath.
			t.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			Button ok = (Button) v.findViewById(R.id.ok);
			BaseColor.setStateListDrawable(this, ok);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// startup is captured when the panel is built, so step 0 writes 1; commit
					// writes synchronously, so the following startup() reads 1 and shows the
					// second panel.
					prefs.edit().putInt(TUTORIAL, startup + 1).commit();
					vg.removeAllViews();
					startup();
				}
			});
		} else if(vg != null && startup == 1) {
			vg.removeAllViews();
			final View v = getLayoutInflater().inflate(R.layout.theme_circle_startup_1, vg);
			View t = v.findViewById(R.id.button_container);
			t.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			Button ok = (Button) v.findViewById(R.id.ok);
			Button cancel = (Button) v.findViewById(R.id.cancel);
			BaseColor.setStateListDrawable(this, ok, cancel);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both buttons move the counter from 1 to 2, which hides the container; only
					// ok also opens the tutorial screen.
					prefs.edit().putInt(TUTORIAL, startup + 1).commit();
					vg.removeAllViews();
					startup();
					startActivity(new Intent(WMPMediaPlayerActivity.this, WMPTutorialActivity.class));
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					prefs.edit().putInt(TUTORIAL, startup + 1).commit();
					vg.removeAllViews();
					startup();
				}
			});
		} else if(vg != null) {
			// Covers step 2 and any other stored value, including negatives, by emptying and
			// hiding the overlay.
			vg.removeAllViews();
			vg.setVisibility(View.GONE);
		}
	}
}
