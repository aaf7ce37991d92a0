/*
 * Hosts the remote market fragment and lets it handle the back key first; the default back
 * behaviour runs only when that fragment does not consume the press.
 */
package com.lorvavik.remote.win.market;

import android.support.v4.app.Fragment;

import com.lorvavik.win.base.AbstractWINFragmentActivity;

/**
 * Hosts the online remote market (RemoteContainerFragment); the market home tile opens it.
 */
public class MarketActivity extends AbstractWINFragmentActivity {

	public int getLayoutResource() {
		return 0;
	}

	public Fragment getFragment() {
		return new RemoteContainerFragment();
	}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (!(f instanceof RemoteContainerFragment && ((RemoteContainerFragment) f).onBackPressed())) {
			super.onBackPressed();
		}
	}
}
