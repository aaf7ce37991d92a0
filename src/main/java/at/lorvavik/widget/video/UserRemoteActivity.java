/*
 * Remote for a UserMediaPlayer whose extra buttons are chosen in preferences. In onCreate, twelve
 * "t_" boolean preferences each decide whether one button is added, and onClick sends each
 * button's drawable id to the matching player command. Turning a preference off only means its
 * button is never added; the onClick branch for it stays in place.
 */
package at.lorvavik.widget.video;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.video.mp.UserMediaPlayer;

public class UserRemoteActivity extends AbstractSimpleRemote {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// mp must exist before super.onCreate, and prefs is filled only by the base onCreate, so
		// every preference read below has to follow the super call.
		mp = new UserMediaPlayer(this);

		super.onCreate(savedInstanceState);

		// Every switch defaults to true, so when no preferences are stored all twelve buttons
		// appear, in the order of these calls.
		if (prefs.getBoolean("t_skiprwd", true)) addExtra(getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw);
		if (prefs.getBoolean("t_skipfwd", true)) addExtra(getString(R.string.extra_jump), R.drawable.rm_jump);

		if (prefs.getBoolean("t_audio", true)) addExtra(getString(R.string.extra_audio), R.drawable.rm_audio);
		if (prefs.getBoolean("t_subtitle", true)) addExtra(getString(R.string.extra_sub), R.drawable.rm_sub);

		if (prefs.getBoolean("t_full", true)) addExtra(getString(R.string.extra_fullscreen), R.drawable.rm_fullscreen);
		if (prefs.getBoolean("t_stop", true)) addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);

		// Pause, play, back, home and refresh use resources from the app's own R class. The
		// imported R, which supplies the other seven, belongs to at.lorvavik.remote.
		if (prefs.getBoolean("t_pause", true)) addExtra(getString(lorvavik.remote.win.lite.R.string.extra_pause), lorvavik.remote.win.lite.R.drawable.rm_pause_small);
		if (prefs.getBoolean("t_play", true)) addExtra(getString(lorvavik.remote.win.lite.R.string.extra_play), lorvavik.remote.win.lite.R.drawable.rm_play_small);

		if (prefs.getBoolean("t_ratio", true)) addExtra(getString(R.string.extra_ratio), R.drawable.rm_ratio);

		if (prefs.getBoolean("t_back", true)) addExtra(getString(lorvavik.remote.win.lite.R.string.extra_back), lorvavik.remote.win.lite.R.drawable.rm_back);
		if (prefs.getBoolean("t_home", true)) addExtra(getString(lorvavik.remote.win.lite.R.string.extra_home), lorvavik.remote.win.lite.R.drawable.rm_home);
		if (prefs.getBoolean("t_refresh", true)) addExtra(getString(lorvavik.remote.win.lite.R.string.extra_refresh), lorvavik.remote.win.lite.R.drawable.rm_refresh);
	}

	public void onClick(View v) {

		if (mp instanceof UserMediaPlayer) {
			UserMediaPlayer user = (UserMediaPlayer)mp;

			// Runs only while mp is a UserMediaPlayer. Ids are compared against the same drawable
			// ids passed to addExtra, and an id matching none of the twelve is ignored.
			if (v.getId() == R.drawable.rm_jump_rw) {
				user.decreaseProgress();
			} else if (v.getId() == R.drawable.rm_fullscreen) {
				user.toggleFullscreen();
			} else if (v.getId() == R.drawable.rm_stop) {
				user.stop();
			} else if (v.getId() == R.drawable.rm_jump) {
				user.increaseProgress();
			} else if (v.getId() == R.drawable.rm_ratio) {
				user.toggleRatio();
			} else if (v.getId() == R.drawable.rm_audio) {
				user.toggleAudio();
			} else if (v.getId() == R.drawable.rm_sub) {
				user.toggleSubtitle();
			} else if (v.getId() == lorvavik.remote.win.lite.R.drawable.rm_back) {
				user.back();
			} else if (v.getId() == lorvavik.remote.win.lite.R.drawable.rm_pause_small) {
				user.pauseSimple();
			} else if (v.getId() == lorvavik.remote.win.lite.R.drawable.rm_play_small) {
				user.playSimple();
			} else if (v.getId() == lorvavik.remote.win.lite.R.drawable.rm_home) {
				user.home();
			} else if (v.getId() == lorvavik.remote.win.lite.R.drawable.rm_refresh) {
				user.refresh();
			}
		}
	}
}
