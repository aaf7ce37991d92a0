/*
 * Loads the details of one Remote in the background. It shows progress on a RemoteActivity,
 * fetches the detail XML for the remote's id with up to five attempts, then passes the parsed
 * Remote to updateDetail before stopping progress. The result is a new object from the handler;
 * the Remote passed in only supplies the id.
 */
package at.lorvavik.widget.market;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;

import java.io.InputStream;

public class DetailTask extends MyAsyncTask<Void, Void, Remote> {

	private Context context;
	private Remote remote;

	public DetailTask(Context context, Remote remote) {
		super();
		this.context = context;
		this.remote = remote;
	}

	@Override
	protected void onPreExecute() {
		if (context instanceof RemoteActivity) {
			RemoteActivity activity = (RemoteActivity) context;
			activity.startProgress();
		}
	}

	@Override
	protected Remote doInBackground(Void... params) {
		InputStream is = null;
		DetailHandler handler = new DetailHandler();
		for (int i = 0; i < 5; i++) {
			try {
				// A fresh handler per attempt drops data from a failed try, but if all five fail,
				// the last attempt's handler is returned with whatever it parsed.
				handler = new DetailHandler();
				is = WebConnection.getDirectInputStream(MarketURLs.getRemote(
						context, remote.getId()));
				Xml.parse(is, Xml.Encoding.UTF_8, handler);
				break;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// is is null when the connection failed, and the resulting exception is
					// swallowed.
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return handler.getRemote();
	}

	@Override
	protected void onPostExecute(Remote result) {
		if (result != null && context instanceof RemoteActivity) {
			RemoteActivity ra = (RemoteActivity) context;
			ra.updateDetail(result);
		}
		// Progress is stopped whether or not the detail was applied.
		if (context instanceof RemoteActivity) {
			RemoteActivity activity = (RemoteActivity) context;
			activity.stopProgress();
		}
	}

}
