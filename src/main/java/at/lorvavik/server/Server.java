/*
 * An immutable record of one saved PC server. set(Context) copies its fields into the default
 * shared preferences under the keys IConnection reads, commits them, then calls
 * IConnection.initialize so the static connection fields take them at once. isServerSelected
 * compares against the same keys.
 */
package at.lorvavik.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import at.lorvavik.connection.IConnection;

/** A PC server of the server list. set(Context) makes it the current server of the preferences. */
public class Server {

	private final int id;
	private final String name, ip, portTcp, portUdp, mac, user, pass;
	private final boolean bluetooth;

	public Server(int id, String name, String ip, String portTcp, String portUdp, String mac, boolean bluetooth,
			String user, String pass) {
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.portTcp = portTcp;
		this.portUdp = portUdp;
		this.mac = mac;
		this.bluetooth = bluetooth;
		this.user = user;
		this.pass = pass;
	}

	public int getId() {
		return id;
	}

	/** The key the database deletes by. */
	public int getKey() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIP() {
		return ip;
	}

	public String getPortTCP() {
		return portTcp;
	}

	public String getPortUDP() {
		return portUdp;
	}

	public String getMAC() {
		return mac;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return pass;
	}

	public boolean isBluetooth() {
		return bluetooth;
	}

	public void set(Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("ip", ip);
		editor.putString("port_rest", portTcp);
		editor.putString("port_mouse", portUdp);
		editor.putString("user", user);
		editor.putString("pass", pass);
		// Bluetooth is stored as "1" and Wi-Fi as "0", the encoding IConnection.initialize turns
		// back into its bluetooth flag.
		editor.putString("connection", bluetooth ? "1" : "0");
		// The MAC goes to the wake-on-LAN key; the name and id are not written to the preferences.
		editor.putString("wol_mac", mac);
		// commit writes synchronously, and the in-memory preferences already hold the new values
		// when initialize reads them.
		editor.commit();
		IConnection.initialize(context);
	}

	public boolean isServerSelected(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// This matches on ip and HTTP port only, so two saved entries with the same address and
		// port both show as selected.
		return ip.equals(prefs.getString("ip", "")) && portTcp.equals(prefs.getString("port_rest", ""));
	}

	@Override
	public String toString() {
		return name;
	}
}
