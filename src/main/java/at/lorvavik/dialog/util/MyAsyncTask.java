package at.lorvavik.dialog.util;

import android.os.AsyncTask;

/** AsyncTask whose executeSafe runs on the thread pool, so that tasks don't wait for each other. */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void executeSafe(Params... params) {
		try {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (IllegalStateException e) {
			// already running or finished
		}
	}
}
