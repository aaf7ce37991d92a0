/*
 * Shows a server list with a long-press menu, and applies display and power preferences while the
 * screen is visible. A long press on a row opens an icon dialog whose entry index picks the
 * action: select, pin to the home screen, edit, wake this server, wake all, delete it, or delete
 * every listed server. onResume reads the fullscreen, orientation and display settings and may
 * acquire a wake lock, which onPause releases; the two must stay paired so the lock is let go
 * whenever the screen pauses.
 */
package at.lorvavik.widget.system.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import at.lorvavik.connection.WOLConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.remote.R;
import at.lorvavik.server.Server;
import at.lorvavik.server.WRSScanner;

public class ServerManagement extends WRSScanner {
	private PowerManager.WakeLock wl;

	@Override
	protected AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
		String broadCastIP = settings.getString("wol_broadcast", "255.255.255.255");
		return new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// With an empty list no dialog is shown, yet the press is still reported as
				// consumed.
				if (adapter.getCount() > 0) {
					final Server s = adapter.getItem(position);
					AlertDialog.Builder builder = new AlertDialog.Builder(ServerManagement.this);
					builder.setTitle(s.getName());
					builder.setIcon(R.drawable.ic_menu_server);
					// linked array
					Resources res = getResources();
					// Texts and icons come from two parallel resource arrays; entry i of each
					// forms menu row i, and the switch below depends on that order.
					String[] texts = res.getStringArray(at.lorvavik.test.R.array.srvr_select_list);
					TypedArray ta = res.obtainTypedArray(at.lorvavik.test.R.array.srvr_select_list_icon);

					// Each icon reference is resolved to a drawable id, or 0 if the entry has
					// none; the TypedArray is recycled once copied because it is a pooled
					// resource.
					int[] icons = new int[ta.length()];
					for (int i = 0; i < ta.length(); i++) {
						icons[i] = ta.getResourceId(i, 0);
					}
					ta.recycle();

					// adapter
					IconMenuAdapter iconAdapter = new IconMenuAdapter(ServerManagement.this, texts, icons);

					// List
					builder.setAdapter(iconAdapter, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							// Dialog clicks arrive on the UI thread, so runOnUiThread runs its
							// Runnable at once; the database work in cases 5 and 6 therefore
							// finishes before refresh() resets the list state.
							switch (item) {
							case 0:
								selectServer(position);
								break;
							case 1:
								pin(s);
								break;
							case 2:
								// Marks the row as selected before the edit screen opens.
								runOnUiThread(new Runnable() {
									public void run() {
										adapter.setSelected(position);
									}
								});
								editServer(s);
								break;
							case 3:
								Toast.makeText(ServerManagement.this, getText(at.lorvavik.test.R.string.wake_up), Toast.LENGTH_SHORT).show();
								// The wake-up packet goes to the configured broadcast address with
								// this server's MAC.
								WOLConnection.wakeUp(broadCastIP, s.getMAC());
								break;
							case 4:
								wakeAll();
								break;
							case 5:
								runOnUiThread(new Runnable() {
									public void run() {
										pdba.open();
										pdba.deleteServer(s.getKey());
										pdba.close();
										searchPort();
									}
								});
								refresh();
								break;
							case 6:
								runOnUiThread(new Runnable() {
									public void run() {
										pdba.open();
										// Every server the adapter currently holds is deleted from
										// the database, then the list is reloaded.
										for (Server ser : adapter.getServer()) {
											pdba.deleteServer(ser.getKey());
										}
										pdba.close();
										loadServer();
									}
								});
								refresh();
								break;
							default:
								break;
							}
						}

						// Leaves edit mode and clears the highlighted row, where -1 means nothing
						// is selected.
						private void refresh() {
							setEdit(false);
							runOnUiThread(new Runnable() {
								public void run() {
									adapter.setSelected(-1);
								}
							});

						}
					});

					AlertDialog alert = builder.create();
					alert.show();
					return true;
				}

				return true;
			}
		};
	}

	/**
	 * Stores a home-screen shortcut whose action and category form the CHANGE_SERVER command. It
	 * carries the server's address, Bluetooth flag, credentials, TCP and UDP ports, MAC and name
	 * as extras, and getNextExtraKey supplies its key.
	 */
	private void pin(Server server) {

		HomeDBAdapter dbAdapter = new HomeDBAdapter(ServerManagement.this);

		HomeItem hi = new HomeItem(server.getName(), 0, 0, "at.lorvavik.win.remote.action.CHANGE_SERVER", "", "", "", 9, HomeDBAdapter
				.getNextExtraKey(this), HomeItem.TYPE.EXTRA, true, "at.lorvavik.win.remote.category.COMMAND", "");

		hi.put("ip", server.getIP());
		hi.put("is_bluetooth", String.valueOf(server.isBluetooth()));
		hi.put("pass", server.getPassword());
		hi.put("user", server.getUser());
		hi.put("port", server.getPortTCP());
		hi.put("port_udp", server.getPortUDP());
		hi.put("mac", server.getMAC());
		hi.put("name", server.getName());

		dbAdapter.add(ServerManagement.this, hi, lorvavik.remote.win.lite.R.drawable.home_server_pinned,
				lorvavik.remote.win.lite.R.drawable.home_server_pinned_small);
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The "full" setting controls the fullscreen window flag; clearing it in the else branch
		// undoes an earlier fullscreen state once the preference is turned off.
		if (prefs.getBoolean("full", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// On API 11 and later the status bar is also hidden through the root view, which is
		// skipped if the layout has no view with that id.
		if (prefs.getBoolean("full", false) && Build.VERSION.SDK_INT >= 11) {
			// remove statusbar
			View root = findViewById(at.lorvavik.test.R.id.root);
			if (root != null) {
				root.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
			}
		}

		// Only "landscape" and "portrait" force an orientation; any other value leaves the current
		// request unchanged.
		if (prefs != null && prefs.getString("orientation", "default").equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (prefs != null && prefs.getString("orientation", "default").equals("portrait")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Display values "1", "2" and "3" choose a dim, bright or full wake lock; "0", the
		// default, or any other value acquires none.
		String power_consumption = prefs.getString("display", "0");

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

		if (power_consumption.equals("1")) {
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "power_cons");
		} else if (power_consumption.equals("2")) {
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "power_cons");
		} else if (power_consumption.equals("3")) {
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "power_cons");
		}

		if (wl != null) {
			wl.acquire();
		}
	}

	@Override
	public void onPause() {

		// Releasing and clearing the lock here lets the next onResume build a fresh one from the
		// current setting.
		if (wl != null) {
			wl.release();
			wl = null;
		}

		super.onPause();
	}

	@Override
	protected void selectServer(int pos) {
		super.selectServer(pos);
		WebConnection.initialize(this);
	}
}
