/*
 * Lists one local directory in the background and shows it in a file-manager pane. onPreExecute
 * empties the result list and raises the LocalFilemanager progress count. doInBackground wraps
 * each entry as a filemanager File, sorts the list and may put a "[..]" entry first. onPostExecute
 * then fills the adapter and lowers the count again.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.widget.AdapterView;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.filemanager.AbstractFilemanager;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.widget.system.filemanager.WRSFileSAXHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalFileLoader extends MyAsyncTask<String, Void, List<File>> {

	private List<File> list = new ArrayList<File>();

	private WRSFileSAXHandler handler;

	/**
	 * cancel is set by onCancelled and read in onPostExecute; isParent chooses how the "[..]"
	 * entry is built.
	 */
	private boolean cancel = false, isParent = false;

	private Adapter adapter;

	private AdapterView<?> av;

	private LocalFilemanager fm;

	public LocalFileLoader(LocalFilemanager fm, Adapter adapter, AdapterView<?> av, boolean parent) {
		this.adapter = adapter;
		isParent = parent;
		this.av = av;
		this.fm = fm;
	}

	/**
	 * Only sets the flag, so onPostExecute skips the adapter update but still calls stopProgress,
	 * which keeps the progress count balanced.
	 */
	@Override
	public void onCancelled() {
		cancel = true;
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		list.clear();
		fm.startProgress();
	}

	@Override
	protected List<File> doInBackground(String... params) {
		java.io.File path = new java.io.File(params[0]);

		System.out.println("BROWSE: " + params[0]);

		java.io.File[] files = path.listFiles();
		if (files != null) {
			for (java.io.File f : files) {
				File myFile = new File(f.getName(), f.getAbsolutePath(), f.isDirectory());
				list.add(myFile);
			}
		}

		Collections.sort(list, new LocalFileSortComparator());

		// add [..]
		java.io.File parent = path;
		// In the parent pane the entry carries the listed directory's own path, and only if that
		// directory has an existing parent. In the main pane it carries the parent's path, and
		// only when that parent has a parent too: listing /sdcard/Music adds "[..]" for /sdcard,
		// while listing /sdcard adds nothing because / has no parent.
		if (isParent && parent != null && parent.getParentFile() != null && parent.getParentFile().exists()) {
			list.add(0, new File("[..]", parent.getAbsolutePath(), parent.isDirectory()));
		} else if (!isParent) {
			parent = parent.getParentFile();
			if (parent != null && parent.getParentFile() != null)
				list.add(0, new File("[..]", parent.getAbsolutePath(), parent.isDirectory()));
		}

		return list;
	}

	@Override
	protected void onPostExecute(List<File> result) {
		if (!cancel) {
			adapter.clear();
			adapter.addAll(result);

			// The parent pane always moves to the adapter's selected item; the main list or grid
			// does so only after PATH differs from OLD_PATH.
			if (av == fm.getParentList())
				av.setSelection(adapter.getSelectedItem());

			if (av != null && (av == fm.getGrid() || av == fm.getList()))
				if (!AbstractFilemanager.OLD_PATH.equals(AbstractFilemanager.PATH))
					av.setSelection(adapter.getSelectedItem());
		}
		fm.stopProgress();
	}
}
