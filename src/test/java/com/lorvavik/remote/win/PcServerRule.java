package com.lorvavik.remote.win;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.server.wol.WOLConnection;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import pcserver.PcServer;

/**
 * Starts the PC server stand-in on loopback and makes it the app's current server (Wake-on-LAN
 * packets go to its port on 127.0.0.1).
 */
public class PcServerRule extends ExternalResource {

	public static final String MAC = "00:11:22:33:44:55";
	public PcServer pc;
	private final TemporaryFolder root = new TemporaryFolder();

	@Override
	protected void before() throws Throwable {
		root.create();
		pc = PcServer.start(root.getRoot(), null, null);
		// PORT is static, so it keeps this value after the test until something sets it again.
		WOLConnection.PORT = pc.wolPort();
	}

	@Override
	protected void after() {
		pc.stop();
		root.delete();
	}

	public WifiServer server(String name, String mac) {
		WifiServer s = new WifiServer();
		s.setName(name);
		s.setAddress("127.0.0.1");
		s.setTcp(pc.httpPort());
		s.setUdp(pc.udpPort());
		s.setMacAddress(mac);
		s.setUser("");
		s.setPassword("");
		return s;
	}

	/** Makes the stand-in the current server. */
	public WifiServer select(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(WOLConnection.WOL_BROADCAST, "127.0.0.1").commit();
		WifiServer s = server("PC", MAC);
		ServerUtil.select(context, s);
		return s;
	}
}
