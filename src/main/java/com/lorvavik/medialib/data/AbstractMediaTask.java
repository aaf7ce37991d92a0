/*
 * Runs one load for an AbstractMediaData and reports the outcome back to it. The subclass supplies
 * the cache read, the cache write and the network load, and doInBackground picks between them.
 * onPostExecute or onCancelled then passes the list to the data's onLoaded, which clears the
 * data's running task so a later refresh can start a new load.
 */
package com.lorvavik.medialib.data;

import android.content.Context;
import android.content.Intent;

import com.lorvavik.util.asynctask.MyAsyncTask;

import java.util.List;

/**
 * Loads the items of an AbstractMediaData: from the cache, unless told to go to the network or
 * the cache is empty. Broadcasts at.lorvavik.loading.START, END or ERROR for the listings.
 */
public abstract class AbstractMediaTask<MEDIA extends AbstractMedia> extends MyAsyncTask<Void, Void, List<MEDIA>> {

	private Context context;
	private AbstractMediaData<MEDIA> data;
	private boolean fromInternet;

	public AbstractMediaTask(Context context, AbstractMediaData<MEDIA> data, boolean fromInternet) {
		// The application context is kept, so the task holds no activity while it runs.
		this.context = context.getApplicationContext();
		this.data = data;
		this.fromInternet = fromInternet;
	}

	protected Context getContext() {
		return context;
	}

	protected abstract List<MEDIA> loadCache();

	protected abstract void saveCache(List<MEDIA> list);

	protected abstract List<MEDIA> loadData();

	@Override
	protected void onPreExecute() {
		context.sendBroadcast(new Intent("at.lorvavik.loading.START"));
	}

	@Override
	protected List<MEDIA> doInBackground(Void... params) {
		// With fromInternet the cache is skipped, and the null list then forces the network load
		// below.
		List<MEDIA> list = fromInternet ? null : loadCache();
		// An empty cached list counts as a miss, so the network is asked again; only a non-null
		// network result is written to the cache.
		if (list == null || list.isEmpty()) {
			list = loadData();
			if (list != null) {
				saveCache(list);
			}
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<MEDIA> result) {
		data.onLoaded(result);
		context.sendBroadcast(new Intent(result != null ? "at.lorvavik.loading.END" : "at.lorvavik.loading.ERROR"));
	}

	@Override
	protected void onCancelled() {
		// A cancelled load reports null, so the data keeps its items and clears its task; no END
		// or ERROR broadcast is sent.
		data.onLoaded(null);
	}
}
