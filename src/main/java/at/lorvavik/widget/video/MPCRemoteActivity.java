/*
 * Remote for an MPCMediaPlayer. After the base setup it adds seven extra buttons, and onClick maps
 * each button's drawable id to the matching player command.
 */
package at.lorvavik.widget.video;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.video.mp.MPCMediaPlayer;

public class MPCRemoteActivity extends AbstractSimpleRemote {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Assigned before super.onCreate because the base reads mp to set the action-bar title and
		// icon.
		mp = new MPCMediaPlayer(this);

		super.onCreate(savedInstanceState);

		// Each extra pairs a label string with a drawable id, and that drawable id is what onClick
		// later compares against.
		addExtra(getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw);
		addExtra(getString(R.string.extra_fullscreen), R.drawable.rm_fullscreen);
		addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);
		addExtra(getString(R.string.extra_jump), R.drawable.rm_jump);
		addExtra(getString(R.string.extra_ratio), R.drawable.rm_ratio);
		addExtra(getString(R.string.extra_audio), R.drawable.rm_audio);
		addExtra(getString(R.string.extra_sub), R.drawable.rm_sub);
	}

	public void onClick(View v) {

		if (mp instanceof MPCMediaPlayer) {
			MPCMediaPlayer mpc = (MPCMediaPlayer)mp;

			// Only runs while mp is an MPCMediaPlayer; a view whose id matches none of the seven
			// drawables is ignored.
			if (v.getId() == R.drawable.rm_jump_rw)
				mpc.decreaseProgress();
			else if (v.getId() == R.drawable.rm_fullscreen)
				mpc.toggleFullscreen();
			else if (v.getId() == R.drawable.rm_stop)
				mpc.stop();
			else if (v.getId() == R.drawable.rm_jump)
				mpc.increaseProgress();
			else if (v.getId() == R.drawable.rm_ratio)
				mpc.toggleRatio();
			else if (v.getId() == R.drawable.rm_audio)
				mpc.toggleAudio();
			else if (v.getId() == R.drawable.rm_sub)
				mpc.toggleSubtitle();
		}
	}
}
