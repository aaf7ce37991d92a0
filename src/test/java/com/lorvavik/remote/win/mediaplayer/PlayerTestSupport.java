package com.lorvavik.remote.win.mediaplayer;

import android.content.Context;

import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;

import pcserver.PcServer;

/**
 * Starts the PC stand-in on loopback and makes it the app's current server.
 */
public class PlayerTestSupport {

	public static PcServer connect(Context context, File root) throws IOException {
		PcServer server = PcServer.start(root, "user", "pass");
		WifiServer wifi = new WifiServer();
		wifi.setName("test");
		wifi.setAddress("127.0.0.1");
		wifi.setTcp(server.httpPort());
		wifi.setUdp(server.udpPort());
		wifi.setUser("user");
		wifi.setPassword("pass");
		ServerUtil.select(context, wifi);
		return server;
	}

	/**
	 * Waits for the stand-in to log a request starting with "GET /" + path, running the main
	 * looper meanwhile; the line, or null.
	 */
	public static String await(PcServer server, String path) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			String line = server.awaitReceived("GET /" + path, 100);
			if (line != null)
				return line;
		}
		return null;
	}
}
