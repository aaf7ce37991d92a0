/*
 * Home activity built on MainActivity. It opens server management and settings, adds a menu entry
 * for external items, and handles clicks on home items. At each resume it runs the license and
 * rating dialogs, sets the orientation and sends an automatic wake-up. On first use, showTutorial
 * overlays a one-time tutorial; once that is dismissed, it checks the connection and may offer a
 * help dialog. Custom remote items open for a result, and an instant remote runs when the activity
 * returns OK.
 */
package com.lorvavik.remote.win;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorvavik.remote.win.lite.R;

import com.lorvavik.homescreen.MainActivity;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.remote.win.external.ExternalUtil;
import com.lorvavik.remote.win.server.ServerManagementActivity;
import com.lorvavik.remote.win.settings.SettingsActivity;
import com.lorvavik.server.firststeps.FirstStepsActivity;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.legal.DialogUtil;
import com.lorvavik.win.base.util.OrientationUtil;
import com.lorvavik.win.base.util.ScreenUtil;

public class Homescreen extends MainActivity {

	/**
	 * Static, so the not-connected dialog appears at most once while the process lives;
	 * showNotConnectedDialog clears it when the dialog shows.
	 */
	private static boolean wantConnect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ScreenUtil.isScreenOn(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, not only the first, so these calls repeat whenever the activity
		// returns to the front.
		super.onResume();
		DialogUtil.showEULA(this);
		DialogUtil.showRateDialog(this);
		OrientationUtil.setOrientation(this);
		WOLConnection.sendAutoWakeUp(this);
	}

	@Override
	protected void startServerManagement() {
		startActivity(new Intent(this, ServerManagementActivity.class));
	}

	@Override
	protected void startSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handeled = false;
		switch (item.getItemId()) {
		case R.id.action_add_external:
			ExternalUtil.addExternalDialog(this);
			handeled = true;
			break;
		default:
			// Unhandled items go to MainActivity so its menu entries keep working.
			handeled = super.onOptionsItemSelected(item);
			break;
		}
		return handeled;
	}

	@Override
	protected void handleClick(HomeItem hi) {
		// A null item is ignored. Custom remotes start for a result so onActivityResult can run
		// them, and every other item starts its own intent.
		if (hi != null) {
			if (hi.getClassName().equals(CustomRemoteActivity.class.getName())) {
				startActivityForResult(hi.getIntent(this), CustomRemoteActivity.CUSTOM_REMOTE);
			} else {
				hi.startIntent(this);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == CustomRemoteActivity.CUSTOM_REMOTE) {
			// The chosen remote is read from CustomRemoteActivity's static field, not from the
			// result intent, and only an instant remote runs at once.
			CustomRemote remote = CustomRemoteActivity.remote;

			if (remote != null && remote.isInstant()) {
				remote.execute(this, remote);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void showTutorial(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Counts tutorial steps shown; 0 means the tutorial was never shown.
		final int tutorial = prefs.getInt("homescreen_tutorial", 0);

		if (tutorial == 0) {

			// The tutorial is added on top of the window's root view rather than shown as a
			// dialog.
			final ViewGroup vg = (ViewGroup) getWindow().getDecorView().getRootView();
			final View customView = getLayoutInflater().inflate(com.lorvavik.win.base.R.layout.homescreen_tutorial, null);

			final TextView view = (TextView) customView.findViewById(com.lorvavik.file.R.id.textView);
			Button ok = (Button) customView.findViewById(com.lorvavik.win.base.R.id.ok);
			View clickview = customView.findViewById(com.lorvavik.win.base.R.id.clickView);

			// The click area is twice the action bar height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.getActionBarHeight(context) * 2);
			clickview.setLayoutParams(params);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customView.setVisibility(View.GONE);
					// Hiding the view, raising the counter to 1 and calling showTutorial again
					// moves straight on to showNotConnectedDialog.
					prefs.edit().putInt("homescreen_tutorial", tutorial + 1).commit();
					showTutorial(context);
				}
			});
			BaseColor.setStateListDrawable(context, ok);
			vg.addView(customView);
		} else {
			showNotConnectedDialog(context);
		}
	}

	protected void showNotConnectedDialog(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Skipped when already connected or when the dialog was already shown once.
		if (ServerUtil.getConnection(context).isConnected(context) || !wantConnect) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(com.lorvavik.win.base.R.drawable.ic_action_screw);
		builder.setTitle(com.lorvavik.file.R.string.help_title);
		builder.setMessage(com.lorvavik.file.R.string.help_message);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				startActivity(new Intent(context, FirstStepsActivity.class));
			}
		}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// Cleared before showing, so later calls, such as those from showTutorial, return early.
		wantConnect = false;
		AlertDialog alert = builder.create();
		alert.show();
	}

}
