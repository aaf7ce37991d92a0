/*
 * Runs a screen of twelve power buttons that send commands to the remote machine. onCreate binds
 * every button to this activity's click and long-click handlers. A tap on shutdown, restart,
 * hibernate or standby opens a confirmation dialog and runs the command directly through
 * Connection; a tap on any other button sends it as a broadcast intent instead. A long press
 * offers to pin the button to the home screen, storing a HomeItem with the same command through
 * HomeDBAdapter. The view-id lookup helpers (getName, getCommand, getTitle and the icon and
 * drawable getters) turn each button id into the strings and images these paths need.
 */
package at.lorvavik.widget.system.power;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class PowerActivity extends AbstractSherlockFragmentActivity implements View.OnClickListener, View.OnLongClickListener {

	private View wakeUp, shutdown, abort, screenOn, screenOff, screensaver, logout, logoutForce, lock;
	private View restart, hibernate, standby;
	
	/**
	 * Holds all twelve buttons so onCreate can attach both listeners in one loop; a button in the
	 * layout but not in this array gets no listeners.
	 */
	private View[] button;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power);

		wakeUp = findViewById(R.id.wake_up);
		shutdown = findViewById(R.id.shutdown);
		abort = findViewById(R.id.abort);
		screenOn = findViewById(R.id.screen_on);
		screenOff = findViewById(R.id.screen_off);
		screensaver = findViewById(R.id.screensaver);
		logout = findViewById(R.id.logout);
		logoutForce = findViewById(R.id.logout_force);
		lock = findViewById(R.id.lock);
		restart = findViewById(R.id.restart);
		hibernate = findViewById(R.id.hibernate);
		standby = findViewById(R.id.standby);

		button = new View[] { wakeUp, shutdown, abort, screenOn, screenOff, screensaver, logout, logoutForce, lock,
				restart, hibernate, standby };

		// Each view must exist in R.layout.power, because findViewById gives null for a missing id
		// and setOnClickListener would then throw.
		for (View v : button) {
			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}
	}

	@Override
	public void onClick(final View view) {
		// Only these four ids are confirmed first; the command runs only when OK is pressed, and
		// Cancel has an empty listener, so the dialog simply closes.
		if (view.getId() == R.id.shutdown || view.getId() == R.id.restart || view.getId() == R.id.hibernate
				|| view.getId() == R.id.standby) {
			// For example, the restart button gives the power_restart string followed by "?".
			String title = getTitle(view) + "?";
			int icon = getIcon(view);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setIcon(icon);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// getCommand is evaluated when OK is pressed, using the final view captured
					// from the tap.
					Connection.execute(getCommand(view));
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// Every other button, including wake-up, has no confirmation and goes out at once as a
			// broadcast.
			sendBroadcast(getIntent(view));
		}
	}

	/**
	 * Covers only the four confirmed ids; any other id yields 0. It is reached only from the
	 * confirmation branch of onClick.
	 */
	private int getIcon(View view) {
		return view.getId() == R.id.shutdown ? R.drawable.home_power_shutdown_small : view.getId() == R.id.hibernate ? R.drawable.home_power_hibernate_small
				: view.getId() == R.id.standby ? R.drawable.home_power_small : view.getId() == R.id.restart ? R.drawable.home_power_restart_small : 0;
	}

	private String getTitle(View view) {
		return view.getId() == R.id.shutdown ? getString(R.string.power_shutdown)
				: view.getId() == R.id.hibernate ? getString(R.string.power_hibernate)
						: view.getId() == R.id.standby ? getString(R.string.power_standby)
								: view.getId() == R.id.restart ? getString(R.string.power_restart) : "";
	}

	/**
	 * Every intent carries the COMMAND category. The action is WAKE_UP only for the wake-up button
	 * and SEND_COMMAND for all others. Because getCommand has no wake-up branch, that button's cmd
	 * extra is an empty string.
	 */
	private Intent getIntent(View view) {
		Intent intent = new Intent();
		intent.addCategory("at.lorvavik.win.remote.category.COMMAND");

		if (view.getId() == R.id.wake_up)
			intent.setAction("at.lorvavik.win.remote.action.WAKE_UP");
		else
			intent.setAction("at.lorvavik.win.remote.action.SEND_COMMAND");
		
		intent.putExtra("cmd", getCommand(view));
		intent.putExtra("toast_title", "TEST");
		// The toast extras here are fixed values, the same for every button.
		intent.putExtra("toast_icon", String.valueOf(R.drawable.home_power_shutdown_small));

		return intent;
	}

	@Override
	public boolean onLongClick(final View view) {
		// The long press asks whether to pin the pressed button to the home screen, using the
		// home_pin string and icon.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(at.lorvavik.test.R.string.home_pin) + "?");
		builder.setIcon(R.drawable.home_pin_small);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				HomeDBAdapter dbAdapter = new HomeDBAdapter(PowerActivity.this);
				String action = "at.lorvavik.win.remote.action.SEND_COMMAND";
				// The pinned item's action is chosen the same way as in getIntent, so a pinned
				// button sends the same kind of broadcast as a tap.
				if (view.getId() == R.id.wake_up)
					action = "at.lorvavik.win.remote.action.WAKE_UP";

				// getNextExtraKey is asked for a fresh key each time, so pinning the same button
				// twice stores two separate items.
				HomeItem hi = new HomeItem(getName(view), 0, 0, action, "", "", "", 9, HomeDBAdapter.getNextExtraKey(PowerActivity.this),
						HomeItem.TYPE.EXTRA, true, "at.lorvavik.win.remote.category.COMMAND", "");
				hi.put("cmd", getCommand(view));
				
				// Pinned items for the four confirmed commands carry a toast flag set to "true"
				// and a title ending in "?", matching the confirmation dialog shown on a tap.
				if (view.getId() == R.id.shutdown || view.getId() == R.id.restart || view.getId() == R.id.hibernate
						|| view.getId() == R.id.standby) {
					hi.put("toast", String.valueOf(true));
					hi.put("toast_title", getTitle(view)+"?");
				}
				// Both the large and the small drawable are stored with the item; for an unmapped
				// id both lookups yield 0.
				dbAdapter.add(PowerActivity.this, hi, getDrawableId(view), getDrawableSmallId(view));
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

		// Returning true consumes the long press, so onClick does not also run and send the
		// command.
		return true;
	}

	/**
	 * Maps each of the twelve button ids to its display name; any other id leaves the name empty.
	 */
	public String getName(View view) {
		String name = "";
		if (view.getId() == R.id.shutdown)
			name = getString(R.string.power_shutdown);
		else if (view.getId() == R.id.abort)
			name = getString(R.string.power_abort);
		else if (view.getId() == R.id.screen_on)
			name = getString(R.string.power_screen_on);
		else if (view.getId() == R.id.screen_off)
			name = getString(R.string.power_screen_off);
		else if (view.getId() == R.id.screensaver)
			name = getString(R.string.power_screensaver);
		else if (view.getId() == R.id.logout)
			name = getString(R.string.power_logout);
		else if (view.getId() == R.id.logout_force)
			name = getString(R.string.power_logout_force);
		else if (view.getId() == R.id.lock)
			name = getString(R.string.power_lock);
		else if (view.getId() == R.id.restart)
			name = getString(R.string.power_restart);
		else if (view.getId() == R.id.hibernate)
			name = getString(R.string.power_hibernate);
		else if (view.getId() == R.id.standby)
			name = getString(R.string.power_standby);
		else if (view.getId() == R.id.wake_up)
			name = getString(R.string.power_wake_up);

		return name;
	}

	/**
	 * Maps eleven ids to their command strings. The wake-up button and unknown ids get an empty
	 * string.
	 */
	public String getCommand(View view) {
		String cmd = "";
		if (view.getId() == R.id.shutdown)
			cmd = getString(R.string.power_cmd_shutdown);
		else if (view.getId() == R.id.abort)
			cmd = getString(R.string.power_cmd_abort);
		else if (view.getId() == R.id.screen_on)
			cmd = getString(R.string.power_cmd_screen_on);
		else if (view.getId() == R.id.screen_off)
			cmd = getString(R.string.power_cmd_screen_off);
		else if (view.getId() == R.id.screensaver)
			cmd = getString(R.string.power_cmd_screensaver);
		else if (view.getId() == R.id.logout)
			cmd = getString(R.string.power_cmd_logout);
		else if (view.getId() == R.id.logout_force)
			cmd = getString(R.string.power_cmd_logout_force);
		else if (view.getId() == R.id.lock)
			cmd = getString(R.string.power_cmd_lock);
		else if (view.getId() == R.id.restart)
			cmd = getString(R.string.power_cmd_restart);
		else if (view.getId() == R.id.hibernate)
			cmd = getString(R.string.power_cmd_hibernate);
		else if (view.getId() == R.id.standby)
			cmd = getString(R.string.power_cmd_standby);

		return cmd;
	}

	/**
	 * Small icon per button, used when pinning; unknown ids give 0.
	 */
	private int getDrawableSmallId(View view) {
		return view.getId() == R.id.shutdown ? R.drawable.home_power_shutdown_small : view.getId() == R.id.abort ? R.drawable.home_power_abort_small
				: view.getId() == R.id.screen_on ? R.drawable.home_power_screen_on_small
						: view.getId() == R.id.screen_off ? R.drawable.home_power_screen_off_small
								: view.getId() == R.id.screensaver ? R.drawable.home_power_screensaver_small
										: view.getId() == R.id.logout ? R.drawable.home_power_logoff_small
												: view.getId() == R.id.logout_force ? R.drawable.home_power_logoff_force_small
														: view.getId() == R.id.lock ? R.drawable.home_power_lock_small
																: view.getId() == R.id.restart ? R.drawable.home_power_restart_small
																		: view.getId() == R.id.hibernate ? R.drawable.home_power_hibernate_small
																				: view.getId() == R.id.standby ? R.drawable.home_power_small
																						: view.getId() == R.id.wake_up ? R.drawable.home_power_wakeup_small
																								: 0;
	}

	/**
	 * Large image per button for the pinned home item, with the same id coverage as
	 * getDrawableSmallId.
	 */
	private int getDrawableId(View view) {
		return view.getId() == R.id.shutdown ? R.drawable.home_power_shutdown : view.getId() == R.id.abort ? R.drawable.home_power_abort
				: view.getId() == R.id.screen_on ? R.drawable.home_power_screen_on : view.getId() == R.id.screen_off ? R.drawable.home_power_screen_off
						: view.getId() == R.id.screensaver ? R.drawable.home_power_screensaver
								: view.getId() == R.id.logout ? R.drawable.home_power_logoff
										: view.getId() == R.id.logout_force ? R.drawable.home_power_logoff_force
												: view.getId() == R.id.lock ? R.drawable.home_power_lock
														: view.getId() == R.id.restart ? R.drawable.home_power_restart
																: view.getId() == R.id.hibernate ? R.drawable.home_power_hibernate
																		: view.getId() == R.id.standby ? R.drawable.home_power
																				: view.getId() == R.id.wake_up ? R.drawable.home_power_wakeup
																						: 0;

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;

		// The legal-notice item shows its dialog and consumes the event. Any other item, such as
		// the action bar's home button, first runs onBackPressed, then hands the item to the
		// superclass and returns its result.
		switch (item.getItemId()) {
		case at.lorvavik.dialog.util.R.id.menu_legal_notice:
			DialogUtil.showLegalNotice(this);
			retValue = true;
			break;

		default:
			onBackPressed();
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
	
	protected int getActionBarIcon() {
		// Returns the same drawable that the standby button uses as its small icon.
		return R.drawable.home_power_small;
	}

	@Override
	protected int getTitleResId() {
		return R.string.power_title;
	}
}
