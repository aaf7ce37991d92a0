/*
 * Remote for a DefaultMediaPlayer. It adds a single stop extra, hides the progress bar and the
 * start-player menu item, and turns taps on extras into player calls.
 */
package at.lorvavik.widget.video;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.video.mp.DefaultMediaPlayer;

import com.actionbarsherlock.view.Menu;

public class DefaultRemoteActivity extends AbstractSimpleRemote {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// mp has to exist before super.onCreate, because the base reads it to set the action-bar
		// title and icon.
		mp = new DefaultMediaPlayer(this);

		super.onCreate(savedInstanceState);

		addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);

		View v = findViewById(lorvavik.remote.win.lite.R.id.progressBar);
		// The progress bar is optional in the layout, so it is hidden only if present.
		if (v != null) v.setVisibility(View.GONE);
	}

	public void onClick(View v) {

		if (mp instanceof DefaultMediaPlayer) {
			DefaultMediaPlayer defaultRemote = (DefaultMediaPlayer)mp;

			// Buttons are told apart by comparing the view id with the drawable ids passed to
			// addExtra.
			if (v.getId() == R.drawable.rm_jump_rw)
				defaultRemote.decreaseProgress();
			else if (v.getId() == R.drawable.rm_stop)
				defaultRemote.stop();
			else if (v.getId() == R.drawable.rm_jump)
				defaultRemote.increaseProgress();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean ret = super.onCreateOptionsMenu(menu);

		// Hidden rather than removed, after the base has built the menu.
		menu.findItem(lorvavik.remote.win.lite.R.id.menu_start_player).setVisible(false);

		return ret;
	}
}
