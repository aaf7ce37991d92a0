package com.lorvavik.server.wol;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorvavik.server.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Wake-on-LAN: the magic packet (6 bytes 0xFF, then the MAC address 16 times) sent as a UDP
 * datagram to the broadcast address of the setting "wol_broadcast", in the background.
 */
public class WOLConnection {

	private static final String TAG = "WOL";

	public static final String WOL_BROADCAST = "wol_broadcast";
	public static final String WOL_MAC = "wol_mac";
	public static final String WOL_AUTO = "wol_auto";

	/**
	 * The UDP port of the magic packet (discard, the usual Wake-on-LAN port).
	 */
	public static int PORT = 9;

	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "wake-on-lan");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * The 102 bytes of the magic packet for a MAC address written as six hex pairs separated by ':'
	 * or '-'.
	 * 
	 * @throws IllegalArgumentException when the address is not of that form.
	 */
	public static byte[] getMagicPacket(String mac) {
		String[] hex = mac == null ? new String[0] : mac.trim().split("[:-]");
		if (hex.length != 6)
			throw new IllegalArgumentException("Invalid MAC address: " + mac);
		byte[] macBytes = new byte[6];
		for (int i = 0; i < 6; i++) {
			if (hex[i].length() != 2)
				throw new IllegalArgumentException("Invalid MAC address: " + mac);
			macBytes[i] = (byte) Integer.parseInt(hex[i], 16);
		}
		byte[] packet = new byte[6 + 16 * 6];
		for (int i = 0; i < 6; i++)
			packet[i] = (byte) 0xff;
		for (int i = 6; i < packet.length; i += 6)
			System.arraycopy(macBytes, 0, packet, i, 6);
		return packet;
	}

	public static void wakeUp(final String broadcastIp, final String mac) {
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] packet = getMagicPacket(mac);
					DatagramSocket socket = new DatagramSocket();
					try {
						socket.setBroadcast(true);
						socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(broadcastIp), PORT));
					}
					finally {
						socket.close();
					}
				}
				catch (Exception e) {
					Log.w(TAG, broadcastIp + " " + mac + ": " + e);
				}
			}
		});
	}

	/**
	 * Wakes the PC with this MAC address through the broadcast address of the settings.
	 */
	public static void wakeUp(Context context, String mac) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		wakeUp(prefs.getString(WOL_BROADCAST, context.getString(R.string.mac_broadcast_default)), mac);
	}

	/**
	 * Wakes the current server (its MAC address is kept in "wol_mac").
	 */
	public static void sendWakeUpCommands(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		wakeUp(context, prefs.getString(WOL_MAC, context.getString(R.string.mac_address_default)));
	}

	/**
	 * Wakes the current server when the setting "wol_auto" is on.
	 */
	public static void sendAutoWakeUp(Context context) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(WOL_AUTO, false))
			sendWakeUpCommands(context);
	}
}
