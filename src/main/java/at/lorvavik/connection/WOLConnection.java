package at.lorvavik.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wake-on-LAN: the magic packet (6 x 0xFF, then the MAC 16 times) sent by UDP broadcast to the
 * preference "wol_port" (default 9).
 */
public class WOLConnection {

	private static final String TAG = "WOLConnection";
	static int port = 9;

	public static void wakeUp(final String broadcastIp, final String mac) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					byte[] packet = magicPacket(mac);
					socket = new DatagramSocket();
					socket.setBroadcast(true);
					socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(broadcastIp), port));
				} catch (Exception e) {
					Log.w(TAG, "wake-up not sent to " + mac, e);
				} finally {
					if (socket != null) socket.close();
				}
			}
		}).start();
	}

	static byte[] magicPacket(String mac) {
		String[] hex = mac.split("[:\\-]");
		if (hex.length != 6) throw new IllegalArgumentException("Invalid MAC address: " + mac);
		byte[] bytes = new byte[6];
		for (int i = 0; i < 6; i++) bytes[i] = (byte) Integer.parseInt(hex[i], 16);
		byte[] packet = new byte[6 + 16 * 6];
		for (int i = 0; i < 6; i++) packet[i] = (byte) 0xff;
		for (int i = 6; i < packet.length; i += 6) System.arraycopy(bytes, 0, packet, i, 6);
		return packet;
	}

	/** Wakes the PC of the wake-on-LAN preferences. */
	public static void sendWakeUpCommands(SharedPreferences prefs) {
		port = Integer.parseInt(prefs.getString("wol_port", "9"));
		wakeUp(prefs.getString("wol_ip", "255.255.255.255"), prefs.getString("wol_mac", "00:00:00:00:00:00"));
	}

	/** Wakes the PC on start when "wol_auto" is on. */
	public static void sendAutoWakeUp(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean("wol_auto", false)) sendWakeUpCommands(prefs);
	}

	/** Sends one datagram to the host so that its MAC address enters the ARP table. */
	public static void initHost(String ip) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.send(new DatagramPacket(new byte[1], 1, InetAddress.getByName(ip), port));
		} catch (Exception e) {
			Log.w(TAG, "host not reached: " + ip, e);
		} finally {
			if (socket != null) socket.close();
		}
	}

	/** The MAC address of ip from the ARP table, or null. */
	public static String getHardwareAddress(String ip) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] cols = line.trim().split("\\s+");
				if (cols.length >= 4 && cols[0].equals(ip) && cols[3].matches("..:..:..:..:..:..")) return cols[3];
			}
		} catch (Exception e) {
			Log.w(TAG, "no ARP table", e);
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
}
