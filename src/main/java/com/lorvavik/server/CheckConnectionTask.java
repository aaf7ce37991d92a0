/*
 * Runs a connection check against the server's test URL on a background thread and reports the
 * outcome on the connection view and, if asked, in a dialog. doInBackground makes up to two
 * attempts and returns the last exception, or null on success. onPostExecute maps that result to a
 * connection mode. statusCode is fetched in the background only after both attempts fail and is
 * read later when the dialog is built.
 */
package com.lorvavik.server;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.view.ConnectionView;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.http.HTTPUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * Probes the server's test URL in the background. It sets connection mode ESTABLISH_CONNECTION before
 * the probe, CONNECTION on success and NO_CONNECTION on failure.
 */
public class CheckConnectionTask extends MyAsyncTask<Void, Void, Exception> {

	private Context context;
	private ConnectionView cv;
	private AbstractServer server;
	private boolean showDialog;

	/**
	 * -1 means no status code was fetched; only values above 0 are added to the dialog text.
	 */
	private int statusCode = -1;

	public CheckConnectionTask(Context context, ConnectionView cv, AbstractServer server,
			boolean showD) {
		super();
		this.context = context;
		this.cv = cv;
		this.server = server;
		this.showDialog = showD;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (cv != null)
			cv.setConnectionMode(ConnectionView.ESTABLISH_CONNECTION);
	}

	@Override
	protected Exception doInBackground(final Void... params) {
		Exception ex = null;

		// A null connection makes getTestStream throw, which is caught like any failed attempt,
		// and it also skips the status-code lookup.
		AbstractConnection conn = server.getConnection(context);

		for (int i = 0; i < 2; i++) {
			InputStream in = null;
			try {
				in = conn.getTestStream(context.getString(R.string.connection_test_url));
				// A null stream counts as a failure, so it is turned into an exception and the
				// attempt is retried.
				if (in == null)
					throw new NullPointerException();
				return null;
			}
			catch (final Exception e) {
				e.printStackTrace();
				ex = e;
			}
			finally {
				if (in != null) {
					try {
						in.close();
					}
					catch (final IOException e) {
					}
				}
			}

			// Checked only after a failed attempt; a cancelled task stops retrying and returns no
			// error.
			if (isCancelled())
				return null;
		}

		if (conn != null) {
			statusCode = conn.getTestStatusCode(context.getString(R.string.connection_test_url));
		}

		return ex;
	}

	@Override
	protected void onPostExecute(final Exception ex) {
		super.onPostExecute(ex);
		if (ex instanceof ConnectException) {
			// no special handling
		}
		else if (ex instanceof FileNotFoundException) {
			// no special handling
		}
		else if (ex instanceof SocketTimeoutException) {
			// no special handling
		}

		if (isCancelled())
			return; // do nothing

		if (ex == null) {
			if (cv != null)
				cv.setConnectionMode(ConnectionView.CONNECTION);
		}
		else {
			if (cv != null)
				cv.setConnectionMode(ConnectionView.NO_CONNECTION);
			if (showDialog)
				createExceptionDialog(context, ex, statusCode);
		}
	}

	private void createExceptionDialog(final Context context, Exception e, int statusCode) {

		// Falls back from the localized message to the plain one and then to empty, so the dialog
		// never gets a null message.
		String msg = e.getLocalizedMessage();
		if (msg == null)
			msg = e.getMessage();
		if (msg == null)
			msg = "";

		// Example: a status code of 404 puts the formatted status line first, then three line
		// breaks, then the exception text.
		if (statusCode > 0) {
			String msgStates = String.format(context.getString(R.string.connection_failed_msg),
					statusCode, HTTPUtil.statusCodeToString(statusCode));
			msg = msgStates + "\n\n\n" + msg;
		}

		final String title = e.getClass().getName();

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(title);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});

		// Any exception from showing the dialog is swallowed, so a failed display does not escape
		// the callback.
		try {
			builder.create().show();
		}
		catch (final Exception ignored) {
		}
	}
}
