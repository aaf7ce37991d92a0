/*
 * Sets up a screen with a tinted action bar and an up arrow, and places the ServerManagement
 * fragment in its container.
 */
package com.lorvavik.remote.win.server;

import android.os.Bundle;
import android.view.MenuItem;

import com.lorvavik.server.R;
import com.lorvavik.util.activity.AbstractAdFragmentActivity;
import com.lorvavik.util.color.BaseColor;

/**
 * Hosts the server management (the saved servers and the connection to the current one).
 */
public class ServerManagementActivity extends AbstractAdFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sm);
		setTitle(R.string.server_managment);
		BaseColor.tintActionBar(this, getActionBar());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Adds the fragment only on a fresh start: after recreation the fragment manager restores
		// it, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ServerManagement()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up just closes this screen and returns to whatever started it.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
