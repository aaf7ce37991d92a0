package com.lorvavik.server.connection;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.lorvavik.server.R;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * HTTP GET to http://address:tcp/cmd with the server's user and password (HTTP Basic), and
 * datagrams to address:udp.
 */
public class WifiConnection extends AbstractConnection {

	/**
	 * Read timeout of ordinary requests (listings, files, images), in ms.
	 */
	public static final int READ_TIMEOUT = 20000;

	private final WifiServer server;

	public WifiConnection(Context context, WifiServer server) {
		super(context);
		this.server = server;
	}

	public WifiServer getServer() {
		return server;
	}

	/**
	 * An unconnected GET request for the command, with the Authorization header when the server
	 * has a user or password.
	 */
	public HttpURLConnection open(String cmd, int readTimeout) throws IOException {
		// The JDK would take an empty host for this machine; no server is set yet.
		if (server.getAddress().length() == 0)
			throw new UnknownHostException("no server address");
		HttpURLConnection conn = (HttpURLConnection) new URL(server.getUrl(cmd)).openConnection();
		conn.setConnectTimeout(ServerUtil.getTimeout());
		conn.setReadTimeout(readTimeout);
		conn.setUseCaches(false);
		String auth = getAuthorization(server.getUser(), server.getPassword());
		if (auth != null)
			conn.setRequestProperty("Authorization", auth);
		return conn;
	}

	/**
	 * "Basic base64(user:password)", or null when both are empty.
	 */
	public static String getAuthorization(String user, String password) {
		if ((user == null || user.length() == 0) && (password == null || password.length() == 0))
			return null;
		String credentials = (user == null ? "" : user) + ":" + (password == null ? "" : password);
		return "Basic " + Base64.encodeToString(credentials.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	@Override
	public InputStream getStream(String cmd) {
		try {
			return open(cmd, READ_TIMEOUT).getInputStream();
		}
		catch (IOException e) {
			Log.w("WifiConnection", cmd + ": " + e);
			return null;
		}
	}

	@Override
	public InputStream getTestStream(String cmd) throws IOException {
		return open(cmd, ServerUtil.getTimeout()).getInputStream();
	}

	@Override
	public int getTestStatusCode(String cmd) {
		HttpURLConnection conn = null;
		try {
			conn = open(cmd, ServerUtil.getTimeout());
			return conn.getResponseCode();
		}
		catch (Exception e) {
			return -1;
		}
		finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void sendDatagram(String cmd) throws IOException {
		byte[] data = cmd.getBytes(Charset.forName("US-ASCII"));
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(server.getAddress()),
					server.getUdp()));
		}
		finally {
			socket.close();
		}
	}

	/**
	 * Probes the test URL on a worker thread (the caller may be the UI thread) and waits at most
	 * the connection timeout for a 2xx answer.
	 */
	@Override
	public boolean isConnected(Context context) {
		final String testUrl = context.getString(R.string.connection_test_url);
		FutureTask<Integer> probe = new FutureTask<Integer>(new Callable<Integer>() {
			@Override
			public Integer call() {
				return getTestStatusCode(testUrl);
			}
		});
		Thread t = new Thread(probe, "server-probe");
		t.setDaemon(true);
		t.start();
		try {
			int code = probe.get(ServerUtil.getTimeout(), TimeUnit.MILLISECONDS);
			return code >= 200 && code < 300;
		}
		catch (Exception e) {
			probe.cancel(true);
			return false;
		}
	}
}
