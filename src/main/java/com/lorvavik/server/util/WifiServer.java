package com.lorvavik.server.util;

import android.content.Context;

import com.lorvavik.server.R;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.connection.WifiConnection;

/**
 * A PC server reached over the network: HTTP on the TCP port, datagrams on the UDP port, woken
 * by its MAC address.
 */
public class WifiServer extends AbstractServer {

	/**
	 * The same values as R.string.default_port and R.string.default_port_udp.
	 */
	public static final int DEFAULT_TCP = 8655;
	public static final int DEFAULT_UDP = 8755;

	private String macAddress = "";
	private String user = "";
	private String password = "";
	private int tcp = DEFAULT_TCP;
	private int udp = DEFAULT_UDP;

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress == null ? "" : macAddress.trim();
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user == null ? "" : user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	public int getTcp() {
		return tcp;
	}

	public void setTcp(int tcp) {
		this.tcp = tcp;
	}

	public int getUdp() {
		return udp;
	}

	public void setUdp(int udp) {
		this.udp = udp;
	}

	/**
	 * http://address:tcp/path; the path is relative to the server root.
	 */
	public String getUrl(String path) {
		return "http://" + getAddress() + ":" + tcp + "/" + path;
	}

	@Override
	public AbstractConnection getConnection(Context context) {
		return new WifiConnection(context, this);
	}

	@Override
	public int getTitle() {
		return R.string.wifi;
	}

	@Override
	public int getIcon() {
		return R.drawable.ic_action_wifi;
	}

	@Override
	protected String getKey() {
		return super.getKey() + ":" + tcp;
	}
}
