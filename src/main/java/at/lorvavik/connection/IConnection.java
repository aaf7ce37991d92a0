/*
 * Holds the current PC server's connection settings in static fields that initialize(Context)
 * refreshes from the default shared preferences; it also pushes the wake-on-LAN port into
 * WOLConnection. Other classes read the fields through the getters, and WebConnection reads them
 * directly, so a changed preference takes effect only after the next initialize call. authenticate
 * installs a process-wide default Authenticator built from the values just read.
 */
package at.lorvavik.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * The current PC server as the preferences give it: address, HTTP port, UDP port, credentials and
 * transport ("connection": "0" Wi-Fi, "1" Bluetooth). initialize(Context) reads them again.
 */
public abstract class IConnection {

	/**
	 * These stay at these values until initialize runs, and the same values are the fallbacks when
	 * a preference is missing.
	 */
	protected static String ip = "";
	protected static String port = "8655";
	protected static String portUdp = "8755";
	protected static String user = "";
	protected static String pass = "";
	protected static boolean bluetooth = false;

	public static void initialize(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ip = prefs.getString("ip", "");
		port = prefs.getString("port_rest", "8655");
		portUdp = prefs.getString("port_mouse", "8755");
		user = prefs.getString("user", "");
		pass = prefs.getString("pass", "");
		bluetooth = prefs.getString("connection", "0").equals("1");
		// Integer.parseInt throws NumberFormatException if the stored port isn't a decimal number,
		// and by then the fields above are already updated.
		WOLConnection.port = Integer.parseInt(prefs.getString("wol_port", "9"));
	}

	public static String getIP() {
		return ip;
	}

	public static String getPort() {
		return port;
	}

	public static String getPortUdp() {
		return portUdp;
	}

	public static String getUser() {
		return user;
	}

	public static String getPass() {
		return pass;
	}

	/** Answers the server's basic-auth challenges with the current credentials. */
	public static void authenticate(Context context) {
		initialize(context);
		// The credentials are copied here, so later initialize calls don't change what this
		// Authenticator answers until authenticate runs again.
		final String u = user, p = pass;
		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(u, p.toCharArray());
			}
		});
	}
}
