package com.lorvavik.server.connection;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The way commands reach the PC server. Commands are paths relative to the server root, such as
 * "keyboard?key=ENTER". execute sends them in the background, one after the other, in the order
 * they were given, and ignores the answers; the streams are read by the caller.
 */
public abstract class AbstractConnection {

	private static final String TAG = "Connection";

	/**
	 * One background thread for all commands, so they arrive in order and never block the UI.
	 */
	private static final ExecutorService COMMANDS = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "server-commands");
			t.setDaemon(true);
			return t;
		}
	});

	protected final Context context;

	public AbstractConnection(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
	}

	/**
	 * Sends the commands over the command channel (HTTP for a Wi-Fi server).
	 */
	public void execute(String... cmds) {
		execute(true, cmds);
	}

	/**
	 * @param reliable true: the command channel; false: one datagram per command (mouse moves and
	 *            scrolls).
	 */
	public void execute(final boolean reliable, final String... cmds) {
		if (cmds == null)
			return;
		COMMANDS.execute(new Runnable() {
			@Override
			public void run() {
				for (String cmd : cmds) {
					try {
						if (reliable)
							send(cmd);
						else
							sendDatagram(cmd);
					}
					catch (Exception e) {
						Log.w(TAG, cmd + ": " + e);
					}
				}
			}
		});
	}

	/**
	 * Runs the command and reads its answer to the end.
	 */
	protected void send(String cmd) throws IOException {
		InputStream in = getStream(cmd);
		if (in == null)
			return;
		try {
			byte[] buf = new byte[1024];
			while (in.read(buf) >= 0) {
			}
		}
		finally {
			in.close();
		}
	}

	protected abstract void sendDatagram(String cmd) throws IOException;

	/**
	 * The answer of the server to the command, or null when there is none; the caller closes it.
	 */
	public abstract InputStream getStream(String cmd);

	/**
	 * Like {@link #getStream(String)}, with the short timeouts of a connection test.
	 */
	public abstract InputStream getTestStream(String cmd) throws IOException;

	/**
	 * The status code of the server's answer, or -1 when there is none.
	 */
	public abstract int getTestStatusCode(String cmd);

	/**
	 * Whether the server answers now.
	 */
	public abstract boolean isConnected(Context context);
}
