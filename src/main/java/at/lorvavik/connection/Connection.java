package at.lorvavik.connection;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends commands to the PC server. execute() fires them in order on a background thread and ignores
 * the answers; getInputStream() is a blocking GET whose body the caller reads.
 */
public class Connection {

	private static final String TAG = "Connection";
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	public static void execute(final String... commands) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				for (String command : commands) {
					try {
						getInputStream(command).close();
					} catch (IOException e) {
						Log.w(TAG, "command failed: " + command, e);
					}
				}
			}
		});
	}

	public static InputStream getInputStream(String command) throws IOException {
		return WebConnection.getDirectInputStream(WebConnection.url(command));
	}
}
