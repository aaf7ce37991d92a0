/*
 * Hosts the circle tutorial. The base activity is given a new FragmentPlayerRemoteTutorial, and
 * the action bar shows the tutorial title and the white launcher icon.
 */
package com.lorvavik.remote.win.mediaplayer.circle.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class PlayerRemoteCircleTutorialActivity extends AbstractWINFragmentActivity {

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
		return new FragmentPlayerRemoteTutorial();
	}

}
