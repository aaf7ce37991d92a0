/*
 * Keeps one AbstractServer in memory as the current server. It is built lazily from the default
 * shared preferences by getCurrent, written back there by select, and dropped by
 * notifyDataSetChanged so that the next getCurrent reads the preferences again. The connection,
 * address and port helpers all go through getCurrent, so they reflect the last select or the last
 * reload. createDialog builds the add/edit form, turns its fields into a BluetoothServer or a
 * WifiServer on OK, and stores it through ServerDBAdapter; a new server, or one matching the
 * current server, then becomes current through select. getCurrent, select and notifyDataSetChanged
 * are synchronized on the class around the cached field.
 */
package com.lorvavik.server.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorvavik.server.R;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.connection.WifiConnection;
import com.lorvavik.server.db.ServerDBAdapter;

/**
 * The current server, kept in the default preferences under the keys the settings pages edit
 * ("ip", "server_name", "user", "pass", "port_rest", "port_udp", "server_class", "wol_ip",
 * "wol_mac"), and the dialog that adds or edits a saved server.
 */
public class ServerUtil {

	public static final String IP = "ip";
	public static final String NAME = "server_name";
	public static final String USER = "user";
	public static final String PASS = "pass";
	public static final String PORT_REST = "port_rest";
	public static final String PORT_UDP = "port_udp";
	public static final String SERVER_CLASS = "server_class";
	public static final String WOL_IP = "wol_ip";
	public static final String WOL_MAC = "wol_mac";

	/**
	 * Connect timeout of requests to the server, in ms.
	 */
	private static final int TIMEOUT = 3000;

	/**
	 * Cached current server. Null means it has not been read yet or was invalidated, and the next
	 * getCurrent loads it from preferences.
	 */
	private static AbstractServer current;

	public static synchronized AbstractServer getCurrent(Context context) {
		if (current == null)
			current = load(context);
		return current;
	}

	private static AbstractServer load(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AbstractServer server;
		// Any stored class name other than the BluetoothServer one gives a WifiServer, and so does
		// a missing key, because the default passed is the Wi-Fi class name.
		if (BluetoothServer.class.getName().equals(prefs.getString(SERVER_CLASS, WifiServer.class.getName()))) {
			server = new BluetoothServer();
		}
		else {
			WifiServer wifi = new WifiServer();
			wifi.setUser(prefs.getString(USER, ""));
			wifi.setPassword(prefs.getString(PASS, ""));
			// select stores ports as strings, so they are parsed back here. A missing or
			// non-numeric value falls back to the default port, e.g. "abc" gives 8655.
			wifi.setTcp(parse(prefs.getString(PORT_REST, null), WifiServer.DEFAULT_TCP));
			wifi.setUdp(parse(prefs.getString(PORT_UDP, null), WifiServer.DEFAULT_UDP));
			wifi.setMacAddress(prefs.getString(WOL_MAC, ""));
			server = wifi;
		}
		// Name and address apply to both kinds. The setters map null to "", and the address setter
		// also trims.
		server.setName(prefs.getString(NAME, ""));
		server.setAddress(prefs.getString(IP, ""));
		return server;
	}

	private static int parse(String value, int defaultValue) {
		try {
			// A null value makes trim throw, and that is caught like a NumberFormatException, so
			// null, "" and "12x" all return defaultValue. " 8000 " gives 8000 after trim. Any int
			// is accepted as is, e.g. "70000" stays 70000.
			return Integer.parseInt(value.trim());
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Makes the server the current one: the app talks to it from now on.
	 */
	public static synchronized void select(Context context, AbstractServer server) {
		// All keys go into one editor and are committed before the cached server is replaced, so a
		// later reload rebuilds the same server.
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putString(SERVER_CLASS, server.getClass().getName());
		e.putString(NAME, server.getName());
		e.putString(IP, server.getAddress());
		// The address is stored under both IP and WOL_IP.
		e.putString(WOL_IP, server.getAddress());
		// For a BluetoothServer the Wi-Fi keys are left untouched, so user, password, ports and
		// MAC of the previously selected Wi-Fi server remain in preferences.
		if (server instanceof WifiServer) {
			WifiServer wifi = (WifiServer) server;
			e.putString(USER, wifi.getUser());
			e.putString(PASS, wifi.getPassword());
			e.putString(PORT_REST, String.valueOf(wifi.getTcp()));
			e.putString(PORT_UDP, String.valueOf(wifi.getUdp()));
			e.putString(WOL_MAC, wifi.getMacAddress());
		}
		// commit writes synchronously, so receivers of ACTION_REFRESH that read preferences
		// already see the new values.
		e.commit();
		current = server;
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ServerDBAdapter.ACTION_REFRESH));
	}

	/**
	 * The preferences changed elsewhere (settings): the current server is read again.
	 */
	public static synchronized void notifyDataSetChanged() {
		// Only clears the cache; nothing is read until the next getCurrent.
		current = null;
	}

	public static AbstractConnection getConnection(Context context) {
		// A fresh connection object each call, built from the current server's values at that
		// moment.
		return getCurrent(context).getConnection(context);
	}

	/**
	 * The connection to the current server when it is a Wi-Fi server, else null.
	 */
	public static WifiConnection getWifiConnection(Context context) {
		AbstractServer server = getCurrent(context);
		// A Bluetooth server yields null, which callers must handle.
		if (server instanceof WifiServer)
			return new WifiConnection(context, (WifiServer) server);
		return null;
	}

	public static String getAddress(Context context) {
		return getCurrent(context).getAddress();
	}

	/**
	 * The HTTP port of the current server.
	 */
	public static int getPort(Context context) {
		AbstractServer server = getCurrent(context);
		if (server instanceof WifiServer)
			return ((WifiServer) server).getTcp();
		// A Bluetooth server has no port of its own, so the default TCP port is returned.
		return WifiServer.DEFAULT_TCP;
	}

	public static int getTimeout() {
		return TIMEOUT;
	}

	public static Dialog createDialog(Context context) {
		return createDialog(context, null);
	}

	/**
	 * The dialog to add a server (server null) or to edit a saved one. OK stores it; an added
	 * server, and an edited current server, become the current server.
	 */
	public static Dialog createDialog(final Context context, final AbstractServer server) {
		final View v = LayoutInflater.from(context).inflate(R.layout.server_dialog, null);
		final Spinner type = (Spinner) v.findViewById(R.id.spinner_type);
		final EditText name = (EditText) v.findViewById(R.id.et_name);
		final EditText address = (EditText) v.findViewById(R.id.et_address);
		final EditText user = (EditText) v.findViewById(R.id.et_user);
		final EditText password = (EditText) v.findViewById(R.id.et_password);
		final EditText tcp = (EditText) v.findViewById(R.id.et_tcp);
		final EditText udp = (EditText) v.findViewById(R.id.et_udp);
		final EditText mac = (EditText) v.findViewById(R.id.et_mac);
		// Class names parallel to the R.array.connection_types labels; the spinner position
		// indexes into this array.
		final String[] classes = context.getResources().getStringArray(R.array.connection_types_vals);

		ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(context, R.array.connection_types,
				android.R.layout.simple_spinner_item);
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(types);
		// The type spinner is shown only when the resources say both kinds are available. Hidden,
		// it keeps position 0 for a new server, or the position set below for an edited one.
		boolean both = context.getResources().getInteger(R.integer.connection_available) == context.getResources()
				.getInteger(R.integer.connection_wifi_bluetooth);
		type.setVisibility(both ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.tv_type).setVisibility(both ? View.VISIBLE : View.GONE);
		type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The Wi-Fi-only rows are visible only while the selected entry is the WifiServer
				// class name.
				int wifiOnly = WifiServer.class.getName().equals(classes[position]) ? View.VISIBLE : View.GONE;
				for (int i : new int[] { R.id.tv_user, R.id.et_user, R.id.tv_password, R.id.et_password, R.id.tv_tcp,
						R.id.et_tcp, R.id.tv_udp, R.id.et_udp, R.id.tv_mac, R.id.et_mac })
					v.findViewById(i).setVisibility(wifiOnly);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Defaults are shown first and overwritten below for an edited Wi-Fi server.
		tcp.setText(context.getString(R.string.default_port));
		udp.setText(context.getString(R.string.default_port_udp));
		if (server != null) {
			// Selects the entry whose class name equals the server's class; with no match the
			// selection stays at position 0.
			for (int i = 0; i < classes.length; i++)
				if (classes[i].equals(server.getClass().getName()))
					type.setSelection(i);
			name.setText(server.getName());
			address.setText(server.getAddress());
			if (server instanceof WifiServer) {
				WifiServer wifi = (WifiServer) server;
				user.setText(wifi.getUser());
				password.setText(wifi.getPassword());
				tcp.setText(String.valueOf(wifi.getTcp()));
				udp.setText(String.valueOf(wifi.getUdp()));
				mac.setText(wifi.getMacAddress());
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(server == null ? R.string.add : R.string.edit);
		builder.setIcon(R.drawable.ic_72_server);
		builder.setView(v);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AbstractServer s;
				// The kind comes from the spinner position; any entry other than the Bluetooth
				// class builds a WifiServer.
				if (BluetoothServer.class.getName().equals(classes[type.getSelectedItemPosition()])) {
					s = new BluetoothServer();
				}
				else {
					WifiServer wifi = new WifiServer();
					wifi.setUser(user.getText().toString());
					wifi.setPassword(password.getText().toString());
					// Empty or non-numeric port fields fall back to the default ports through
					// parse.
					wifi.setTcp(parse(tcp.getText().toString(), WifiServer.DEFAULT_TCP));
					wifi.setUdp(parse(udp.getText().toString(), WifiServer.DEFAULT_UDP));
					wifi.setMacAddress(mac.getText().toString());
					s = wifi;
				}
				s.setName(name.getText().toString());
				s.setAddress(address.getText().toString());

				ServerDBAdapter db = new ServerDBAdapter(context);
				// Evaluated before the store. compareTo matches on getKey, i.e. class, address
				// and, for Wi-Fi, TCP port, not on name or id. So editing a saved server with the
				// current one's address and port 8655 reselects it with the edited values even if
				// its name differs. A new server always becomes current.
				boolean wasCurrent = server == null || getCurrent(context).compareTo(server) == 0;
				if (server == null) {
					db.add(s);
				}
				else {
					// Keeps the database id so update targets the saved row.
					s.setId(server.getId());
					db.update(s);
				}
				if (wasCurrent)
					select(context, s);
			}
		});
		return builder.create();
	}
}
