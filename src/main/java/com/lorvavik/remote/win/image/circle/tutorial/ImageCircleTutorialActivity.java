/*
 * Activity that hosts the image tutorial. It gives the base class FragmentImageTutorial through
 * getFragment and sets the action bar title and icon. onKeyDown first maps the volume keys to the
 * active ClassicImageFragment when volume navigation is enabled. Otherwise it offers the key to
 * KeyboardUtil and then to the default handling.
 */
package com.lorvavik.remote.win.image.circle.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lorvavik.remote.win.image.ImageSettings;
import com.lorvavik.remote.win.image.R;
import com.lorvavik.remote.win.image.classic.ClassicImageFragment;
import com.lorvavik.remote.winput.fragment.keyboard.KeyboardUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class ImageCircleTutorialActivity extends AbstractWINFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setTitle(R.string.tutorial);
		getActionBar().setIcon(R.drawable.ic_launcher_white);
	}

	@Override
	public int getLayoutResource() {
		return 0;
	}

	@Override
	public Fragment getFragment() {
		return new FragmentImageTutorial();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys are taken over only when the setting is on and the active fragment is a
		// ClassicImageFragment. Down calls negative and up calls positive, and returning true
		// stops the system volume change.
		if (ImageSettings.isVolumeNav(this) && activeFragment != null
				&& activeFragment instanceof ClassicImageFragment) {

			// Se la funzionalità è attiva intercetto la pressione del tasto
			// volume.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				((ClassicImageFragment) activeFragment).negative(this);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				((ClassicImageFragment) activeFragment).positive(this);
				return true;
			}

		}

		// A true result from KeyboardUtil means it consumed the key for editText, so the default
		// handling is skipped.
		if (KeyboardUtil.onKeyDown(this, editText, keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
