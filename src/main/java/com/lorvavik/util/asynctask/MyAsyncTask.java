package com.lorvavik.util.asynctask;

import android.os.AsyncTask;

/**
 * AsyncTask whose executeSafe runs the task on the shared thread pool, so tasks run in parallel,
 * and swallows the errors of starting it (such as a task started twice).
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SuppressWarnings("unchecked")
	public void executeSafe(Params... params) {
		try {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
