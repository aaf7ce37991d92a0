package at.lorvavik.connection;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends commands to the PC server. execute() fires them in order on a background thread and ignores
 * the answers; getInputStream() is a blocking GET whose body the caller reads (null on failure).
 */
public class Connection {

	private static final String TAG = "Connection";
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void execute(final String... commands) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				for (String command : commands) {
					InputStream in = getInputStream(command);
					try {
						if (in != null) in.close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

	/** The answer to a command, or null when the server can't be reached or refuses it. */
	public static InputStream getInputStream(String command) {
		try {
			return WebConnection.getDirectInputStream(WebConnection.url(command));
		} catch (IOException e) {
			Log.w(TAG, "command failed: " + command, e);
			return null;
		}
	}
}
