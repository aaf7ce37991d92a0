/*
 * Loads one remote folder listing and appends it to every given ListAdapter. doInBackground sends
 * "file/browse", or "file/network" for network locations, through the file manager's connection
 * and parses the XML with FileSAXHandler. onPostExecute then adds the resulting list to each
 * adapter unless the task was cancelled. Any failure yields an empty list, so the adapters receive
 * nothing.
 */
package com.lorvavik.remote.win.filemanager.util;

import android.content.Context;
import android.util.Xml;

import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.impl.FMInterface;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileLoaderTask extends MyAsyncTask<String, Void, List<AbstractFile>> {

	public static final String CMD = "file/browse?path=%s";
	public static final String CMD_NETWORK = "file/network?path=%s";

	private AbstractFilemanager fm;
	private Context context;
	private ListAdapter[] adapters;
	/**
	 * Set by onCancelled and checked in onPostExecute, so a cancelled load never touches the
	 * adapters.
	 */
	private boolean cancel = false;

	private boolean justFolder = false;
	private boolean isNetwork = false;

	public FileLoaderTask(Context ctx, boolean isNetwork, boolean justFolder,
			ListAdapter... adapters) {
		this.context = ctx;
		this.isNetwork = isNetwork;
		this.justFolder = justFolder;
		this.fm = FMInterface.getFilemanager(ctx);
		this.adapters = adapters;
	}

	@Override
	protected void onCancelled() {
		this.cancel = true;
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<AbstractFile> doInBackground(String... params) {
		List<AbstractFile> list = new ArrayList<AbstractFile>();

		InputStream is = null;
		FileSAXHandler handler = new FileSAXHandler(justFolder);
		// params[0] is put into the query unchanged, so the caller must pass an already encoded
		// path.
		try {
			is = fm.getConnection().getStream(
					String.format((isNetwork ? CMD_NETWORK : CMD), params[0]));
			if (is == null) {
				return list;
			}
			Xml.parse(is, Xml.Encoding.UTF_8, handler);
		} catch (Exception e) {
			return list;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		// The handler already drops non-folders when justFolder is set; this loop applies the same
		// folder check to its output.
		for (AbstractFile f : handler.list) {
			if (justFolder) {
				if (f.isFolder()) {
					list.add(f);
				}
			} else {
				list.add(f);
			}
		}

		return list;
	}
	
	@Override
	protected void onPostExecute(List<AbstractFile> result) {
		if (!cancel) {
			for (ListAdapter adapter : adapters) {
				adapter.addAll(result);
			}
		}
	}
}
