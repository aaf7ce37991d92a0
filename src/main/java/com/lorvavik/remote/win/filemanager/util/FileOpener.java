/*
 * Sends a "file/browse" request over the supplied connection for each file given to the
 * constructor, closing each reply stream unread, and then finishes the hosting Activity. A
 * horizontal progress dialog appears only when more than one file is given. The arguments passed
 * to execute are ignored.
 */
package com.lorvavik.remote.win.filemanager.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;
import java.net.URLEncoder;

public class FileOpener extends MyAsyncTask<AbstractFile, Integer, Void> {

	public static final int ADD = 0;
	public static final int ADD_PLAY = 1;

	private static final String CMD = "file/browse?path=%s";

	private AbstractFile[] file;
	private Context context;
	private AbstractConnection connection;

	private ProgressDialog pd;
	/**
	 * One of ADD or ADD_PLAY, checked in doInBackground against the first file.
	 */
	private int mode = ADD;

	public FileOpener(Context ctx, AbstractConnection con, int mode,
			AbstractFile... file) {
		this.file = file;
		this.context = ctx;
		this.mode = mode;
		this.connection = con;
	}

	@Override
	protected void onPreExecute() {
		if (file.length > 1) {
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setProgress(0);
			pd.setMax(file.length);
			pd.show();
		}
	}

	@Override
	protected Void doInBackground(AbstractFile... params) {
		for (int i = 0; i < file.length; i++) {
			InputStream is = null;
			try {
				SimpleFile f = new SimpleFile(file[i].getName(),
						file[i].getPath(), file[i].isFolder());
				// Published before the request, so with three files the bar moves through 0, 1 and
				// 2.
				publishProgress(i);
				if (mode == ADD_PLAY && i == 0 && !file[i].isFolder()) {
					is = connection.getStream(String.format(CMD, encode(f.getPath())));
				} else {
					is = connection.getStream(String.format(CMD, encode(f.getPath())));
				}
			} catch (Exception e) {
				// A failing file is only logged and the loop continues with the next one.
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * Form-encodes with UTF-8, so "C:\My Docs" becomes "C%3A%5CMy+Docs"; if encoding throws, the
	 * raw path is returned.
	 */
	private String encode(String src) {
		try {
			src = URLEncoder.encode(src, "UTF-8");
		} catch (Exception e) {
		}
		return src;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (pd != null)
			pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (pd != null)
			pd.dismiss();
		// Closing the screen works only when context is an Activity; otherwise the cast exception
		// is swallowed.
		try {
			((Activity) context).finish();
		} catch (Exception e) {
		}
	}
}
