/*
 * Runs one action named by the starting intent and then closes. The actions are sending a command
 * to the selected server, sending wake-up commands, rating, sharing, buying premium, opening
 * another app, and switching the selected server. onCreate dispatches on the intent action, and
 * for most actions it shows the optional "toaster" message and finishes at once. When something
 * leaves the activity open, such as the confirmation dialog or an external start that returns
 * false, it ends either through onCancel or through onResume, which finishes on the second resume.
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
import android.view.View;
import android.widget.TextView;

import com.lorvavik.homescreen.util.HomescreenUtil;
import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.BluetoothServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.legal.DialogUtil;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.win.base.R;

import java.util.List;

public class BroadcastActivity extends Activity implements DialogInterface.OnCancelListener {

	public static final String ACTION_WAKE_UP_ALL = "at.lorvavik.win.remote.action.WAKE_UP_ALL";
	public static final String ACTION_WAKE_UP = "at.lorvavik.win.remote.action.WAKE_UP";
	public static final String ACTION_SEND_COMMAND = "at.lorvavik.win.remote.action.SEND_COMMAND";
	public static final String ACTION_RATE_APP = "at.lorvavik.win.remote.action.RATE_APP";
	public static final String ACTION_SHARE = "at.lorvavik.win.remote.action.SHARE";
	public static final String ACTION_PURCHASE_PREMIUM = "at.lorvavik.win.remote.action.PURCHASE_PREMIUM";
	public static final String ACTION_START_EXTERNAL = "at.lorvavik.win.remote.action.START_EXTERNAL";
	public static final String ACTION_CHANGE_SERVER = "at.lorvavik.win.remote.action.CHANGE_SERVER";
	public static final String ACTION_SUPPORT_MAIL = "at.lorvavik.win.remote.action.SUPPORT_MAIL";
	public static final String CATEGORY = "at.lorvavik.win.remote.category.COMMAND";

	public static final int CAT_SYSTEM = 9;

	private static final boolean DEBUG = false;

	/**
	 * Counts onResume calls; the activity finishes on the second one, once it returns to the
	 * foreground from another screen it opened.
	 */
	private int resume = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homescreen_shortcut_broadcast);
		TextView tv = (TextView) findViewById(com.lorvavik.file.R.id.textView);
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			final Bundle extra = intent.getExtras();

			tv.setVisibility(View.GONE);

			// Only SEND_COMMAND with extras takes this branch; the command string comes from the
			// "cmd" extra.
			if (extra != null && action.equalsIgnoreCase(ACTION_SEND_COMMAND)) {
				final String cmd = extra.getString("cmd");

				// Confirmation is asked only when the "toast" extra reads "true" in any letter
				// case; a missing extra counts as "false".
				boolean isToast = extra.getString("toast", "false").toLowerCase().equals("true");
				if (isToast) {
					String title = extra.getString("toast_title");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(title);
					builder.setIcon(at.lorvavik.remote.R.drawable.ic_action_alerts_and_states_warning);
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The command is sent only after OK, and the toaster message shows
							// afterwards.
							ServerUtil.getConnection(BroadcastActivity.this).execute(cmd);
							toast(extra);
							// cancel() fires the OnCancelListener set below, which is this
							// activity's onCancel, so both buttons and the back key finish the
							// activity.
							dialog.cancel();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.setOnCancelListener(this);
					builder.create().show();
				} else {
					// Without confirmation, the message shows, the command is sent and the
					// activity closes at once.
					toast(extra);
					ServerUtil.getConnection(this).execute(cmd);
					finish();
				}
			} else {
				if (action.equalsIgnoreCase(ACTION_WAKE_UP)) {
					WOLConnection.sendWakeUpCommands(this);
				} else if (action.equalsIgnoreCase(ACTION_WAKE_UP_ALL)) {
					// Wakes the configured target first, then every stored Wi-Fi server, then the
					// MAC from settings.
					WOLConnection.sendWakeUpCommands(this);
					sendBroadcastAll(this);
					sendBroadcast(this);
				} else if (action.equalsIgnoreCase(ACTION_RATE_APP)) {
					Market.go(this);
				} else if (action.equalsIgnoreCase(ACTION_SHARE)) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
					share.putExtra(Intent.EXTRA_SUBJECT, getString(com.lorvavik.file.R.string.app_name));

					share.putExtra(Intent.EXTRA_TEXT, Market.getMarket(this).getHttpLinkToMarket(this));
					startActivity(share);
				} else if (action.equalsIgnoreCase(ACTION_PURCHASE_PREMIUM)) {
					Market.getMarket(this).getInAppPurchase().purchase(this);
				} else if (action.equalsIgnoreCase(ACTION_START_EXTERNAL)) {
					// The lite and pro extras are tried first as a pair, then package and class; a
					// start that returns false leaves onCreate without toast or finish, so the
					// activity stays open until onResume finishes it.
					String lite = extra.getString("lite", null);
					String pro = extra.getString("pro", null);

					if (lite != null && pro != null) {
						if (!DialogUtil.startExternalActivity(lite, this, true, pro, lite)) {
							return;
						}
					}
					String pack = extra.getString("package", null);
					String clazz = extra.getString("class", null);

					if (pack != null && clazz != null) {
						if (!DialogUtil.startExternalActivity(pack, clazz, this, true)) {
							return;
						}
					}
				} else if (action.equalsIgnoreCase(ACTION_CHANGE_SERVER)) {
					String ip = extra.getString("ip");
					// parseBoolean is true only for "true" in any case, so a missing extra gives
					// false.
					boolean isBluetooth = Boolean.parseBoolean(extra.getString("is_bluetooth"));

					String serverClass = extra.getString("server_class");

					String password = extra.getString("pass");
					String user = extra.getString("user");
					String port = extra.getString("port");
					String portUDP = extra.getString("port_udp");
					String mac = extra.getString("mac");
					String name = extra.getString("name");

					// The server type comes from server_class when it is given; without it,
					// is_bluetooth decides. For example, no server_class and no is_bluetooth
					// builds a WifiServer, while a server_class naming neither class selects
					// nothing, though the refresh and toast still run.
					if ((serverClass != null && serverClass.equals(WifiServer.class.getName())) || (serverClass == null && !isBluetooth)) {
						WifiServer wifi = new WifiServer();
						wifi.setName(name);
						wifi.setMacAddress(mac);
						wifi.setAddress(ip);
						wifi.setPassword(password);
						wifi.setUser(user);

						// A missing or non-numeric port throws inside the try and leaves the port
						// as the new object had it.
						try {
							int tcp = Integer.parseInt(port);
							wifi.setTcp(tcp);
						} catch (Exception e) {
						}

						try {
							int udp = Integer.parseInt(portUDP);
							wifi.setUdp(udp);
						} catch (Exception e) {
						}

						ServerUtil.select(this, wifi);
					} else if ((serverClass != null && serverClass.equals(BluetoothServer.class.getName())) || (serverClass == null && isBluetooth)) {
						BluetoothServer bluetooth = new BluetoothServer();
						bluetooth.setName(name);
						// For Bluetooth, the "ip" extra holds the device address.
						bluetooth.setAddress(ip);

						ServerUtil.select(this, bluetooth);
					}

					HomescreenUtil.refresh(this);
					Toaster.toast(this, name);
				}
				// This tail is shared by all actions other than SEND_COMMAND with extras.
				toast(extra);
				finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resume > 0) {
			finish();
		}
		// finish only once the activity has been resumed a second time
		resume++;
	}

	private void sendBroadcastAll(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String broadCastIP = settings.getString("wol_broadcast", "255.255.255.255");

		ServerDBAdapter adapter = new ServerDBAdapter(context);
		List<AbstractServer> servers = adapter.getServers();
		for (AbstractServer s : servers) {
			if (s instanceof WifiServer) {
				WOLConnection.wakeUp(broadCastIP, ((WifiServer) s).getMacAddress());
			}
		}
	}

	/**
	 * Wakes the MAC from the "wol_mac" setting, using the all-zero address when that is unset.
	 */
	private void sendBroadcast(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String ip = settings.getString("wol_ip", "255.255.255.255");
		String mac = settings.getString("wol_mac", "00:00:00:00:00:00");

		WOLConnection.wakeUp(context, mac);
	}

	/**
	 * Shows the "toaster" extra only when it is present and non-empty; a null bundle shows
	 * nothing.
	 */
	private void toast(Bundle extra) {
		if (extra != null) {
			String toastString = extra.getString("toaster", "");
			if (toastString != null && !toastString.equals("")) {
				Toaster.toast(this, toastString);
			}
		}
	}

	/**
	 * Closing the confirmation dialog in any way ends the activity.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

}
