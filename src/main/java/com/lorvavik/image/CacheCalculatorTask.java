package com.lorvavik.image;

import android.content.Context;
import android.text.format.Formatter;

import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.File;

/**
 * Adds up the size of the named image cache folders and hands it to newCacheSize.
 */
public abstract class CacheCalculatorTask extends MyAsyncTask<String, Void, Long> {

	private final Context context;

	public CacheCalculatorTask(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract void newCacheSize(Long sizeInByte);

	/** e.g. "1.2 MB". */
	public String format(Long sizeInByte) {
		return Formatter.formatFileSize(context, sizeInByte == null ? 0 : sizeInByte);
	}

	@Override
	protected Long doInBackground(String... names) {
		long size = 0;
		for (String name : names)
			size += size(ImageFetcherUtil.getCacheDir(context, name));
		return size;
	}

	private long size(File f) {
		if (isCancelled())
			return 0;
		if (f.isFile())
			return f.length();
		long size = 0;
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				size += size(c);
		return size;
	}

	@Override
	protected void onPostExecute(Long size) {
		newCacheSize(size);
	}
}
