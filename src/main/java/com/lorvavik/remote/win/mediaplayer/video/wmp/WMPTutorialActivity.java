/*
 * Hosts FragmentTutorial under an action bar titled with the tutorial string and the white
 * launcher icon; WMPMediaPlayerActivity opens it from the second startup step.
 */
package com.lorvavik.remote.win.mediaplayer.video.wmp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvavik.remote.fragments.tutorial.FragmentTutorial;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class WMPTutorialActivity extends AbstractWINFragmentActivity {

	@SuppressLint("NewApi")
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
		return new FragmentTutorial();
	}

}
