package com.lorvavik.remote;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.lorvavik.remote.win.settings.FragmentSettingsLayout;
import com.lorvavik.util.color.BaseColor;

/**
 * Activity of native fragments (preference pages) whose action bar takes the colour scheme and
 * whose screen the orientation setting.
 */
public abstract class AbstractFragmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentSettingsLayout.setOrientation(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		updateActionBar();
	}

	/**
	 * Paints the action bar in the colour of the settings.
	 */
	public void updateActionBar() {
		BaseColor.tintActionBar(this, getActionBar());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
