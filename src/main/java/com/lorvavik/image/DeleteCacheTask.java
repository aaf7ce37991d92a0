package com.lorvavik.image;

import android.content.Context;

import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.File;

/**
 * Deletes the named image cache folders and the images kept in memory; start() runs before,
 * finish() after.
 */
public class DeleteCacheTask extends MyAsyncTask<String, Void, Void> {

	private final Context context;

	public DeleteCacheTask(Context context) {
		this.context = context.getApplicationContext();
	}

	public void start() {
	}

	public void finish() {
	}

	@Override
	protected void onPreExecute() {
		start();
	}

	@Override
	protected Void doInBackground(String... names) {
		for (String name : names)
			delete(ImageFetcherUtil.getCacheDir(context, name));
		return null;
	}

	private void delete(File f) {
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				delete(c);
		f.delete();
	}

	@Override
	protected void onPostExecute(Void result) {
		ImageFetcherUtil.clearAllCache(context);
		finish();
	}
}
