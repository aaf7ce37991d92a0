/*
 * Hosts a PresentationFragment whose remote is picked from the intent's "presentation" extra,
 * defaulting to PowerPoint. When the volume-navigation preference is on, volume keys become slide
 * navigation; other keys go to the keyboard helper, then to the base class.
 */
package com.lorvavik.remote.win.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lorvavik.remote.winput.fragment.keyboard.KeyboardUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class PresentationActivity extends AbstractWINFragmentActivity {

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
				String presentation = bundle.getString("presentation", PresentationSettings.POWERPOINT);
				if (presentation!=null) return PresentationFragment.getInstance(presentation);
			}
		}
		// Reached when there is no intent or no extras, so PowerPoint is the fallback remote.
		return PresentationFragment.getInstance(PresentationSettings.POWERPOINT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (PresentationSettings.isVolumeNav(this)) {
			if (activeFragment != null) {
				if (activeFragment instanceof PresentationFragment) {
					// Volume down steps back and volume up steps forward; returning true consumes
					// the key so it never reaches the system volume.
					if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
						((PresentationFragment) activeFragment).negative(this);
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
						((PresentationFragment) activeFragment).positive(this);
						return true;
					}
				}
			}
		}
		// Keys not used for navigation go to KeyboardUtil with the base class's editText; a true
		// result means it handled them.
		if (KeyboardUtil.onKeyDown(this, editText, keyCode, event))
			return true;

		return super.onKeyDown(keyCode, event);
	}

}
