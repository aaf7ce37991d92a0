package at.lorvavik.connection;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** HTTP transport to the PC server: GET requests with basic authentication. */
public class WebConnection extends IConnection {

	static final int TIMEOUT = 5000;

	public WebConnection() {
	}

	/** Adds the basic-auth header for user and pass (nothing when no user is set). */
	public static void authenticate(URLConnection connection, String user, String pass) {
		if (user == null || user.length() == 0) return;
		String token = Base64.encodeToString((user + ":" + (pass == null ? "" : pass)).getBytes(), Base64.NO_WRAP);
		connection.setRequestProperty("Authorization", "Basic " + token);
	}

	/** Opens an absolute URL with the current credentials; fails on an HTTP error status. */
	public static InputStream getDirectInputStream(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		authenticate(connection, user, pass);
		int code = connection.getResponseCode();
		if (code >= 400) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return connection.getInputStream();
	}

	/** The URL of a command path relative to the server root. */
	static String url(String command) {
		return String.format("http://%s:%s/%s", ip, port, command);
	}
}
