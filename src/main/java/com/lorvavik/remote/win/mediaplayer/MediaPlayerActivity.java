/*
 * Opens the player remote named by the intent's "mediaplayer" extra in a MediaPlayerFragment,
 * falling back to vlc, and turns the hardware volume keys into player commands.
 */
package com.lorvavik.remote.win.mediaplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.lorvavik.remote.settings.FragmentSettingsAlternative;
import com.lorvavik.remote.winput.fragment.keyboard.KeyboardUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class MediaPlayerActivity extends AbstractWINFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutResource() {
		return 0;
	}

	@Override
	public Fragment getFragment() {
		
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The default applies when the key is missing; without an intent or extras, the
				// fallback below gives the same player.
				String mediaplayer = bundle.getString("mediaplayer","vlc");
				
				if (mediaplayer != null) {
					return MediaPlayerFragment.getInstance(mediaplayer);
				}
			}
		}
		return MediaPlayerFragment.getInstance("vlc");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With voice commands on, the remote's voice item is left to the player's fragments; the
		// drawer's stays voice typing.
		if (item.getItemId() == R.id.action_voice && FragmentSettingsAlternative.isVoiceActive(this) && !isInputOpen()) {
			// Returning false leaves the item for other handlers; with input open, the base class
			// handles it.
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;

		// The hardware volume keys are sent to the player and consumed, so the phone's own volume
		// stays unchanged.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			MediaPlayerBroadcast.send(this,
					MediaPlayerBroadcast.VOLUME_DOWN);
			isConsumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			MediaPlayerBroadcast.send(this,
					MediaPlayerBroadcast.VOLUME_UP);
			isConsumed = true;
		} else {
			// Other keys go first to KeyboardUtil with the text field, and only if it declines
			// does the default handling run.
			if (!(isConsumed = KeyboardUtil.onKeyDown(this, editText, keyCode,
					event))) {
				isConsumed = super.onKeyDown(keyCode, event);
			}
		}
		return isConsumed;
	}

}
