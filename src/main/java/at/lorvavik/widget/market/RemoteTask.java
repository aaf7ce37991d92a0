/*
 * Downloads the remote list for one category and search term in the background and hands it to a
 * RemoteListAdapter. onPreExecute empties the adapter and starts the progress indicator.
 * doInBackground fetches and parses the XML. onPostExecute fills the adapter and stops the
 * progress. Progress calls happen only when the context is a RemoteActivity.
 */
package at.lorvavik.widget.market;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;

import java.io.InputStream;
import java.util.List;

public class RemoteTask extends MyAsyncTask<Void, Void, List<Remote>> {

	private RemoteListAdapter	adapter;
	private Context				context;
	private Category			cat;
	private String				search	= "";

	public RemoteTask(Context context, RemoteListAdapter adapter, Category cat, String search) {
		this.context = context;
		this.adapter = adapter;
		this.cat = cat;
		this.search = search;
	}

	@Override
	protected void onPreExecute() {
		if (adapter != null) {
			adapter.clear();
		}

		if (context instanceof RemoteActivity) {
			RemoteActivity activity = (RemoteActivity)context;
			activity.startProgress();
		}
	}

	@Override
	protected List<Remote> doInBackground(Void... params) {
		InputStream is = null;

		RemoteHandler handler = new RemoteHandler();
		// Up to five attempts are made, and the first parse that completes ends the loop. Each
		// attempt starts with a fresh handler, and exceptions are ignored.
		for (int i = 0; i < 5; i++) {
			try {
				handler = new RemoteHandler();
				// A null category is sent as an empty id.
				String s = cat == null ? "" : cat.getId();
				is = WebConnection.getDirectInputStream(MarketURLs.getRemotes(context, s, search, ORDER.DEFAULT));
				Xml.parse(is, Xml.Encoding.UTF_8, handler);
				break;
			}
			catch (Exception e) {} finally {
				try {
					is.close();
				}
				catch (Exception e) {}
			}
		}
		// If every attempt fails, this returns whatever the last attempt's handler collected.
		return handler.getRemotes();
	}

	@Override
	protected void onPostExecute(List<Remote> result) {
		// A null or empty result leaves the adapter in the cleared state from onPreExecute.
		if (result != null && result.size() > 0 && adapter != null) {
			adapter.setRemotes(result);
		}
		if (context instanceof RemoteActivity) {
			RemoteActivity activity = (RemoteActivity)context;
			activity.stopProgress();
		}

		super.onPostExecute(result);
	}

}
