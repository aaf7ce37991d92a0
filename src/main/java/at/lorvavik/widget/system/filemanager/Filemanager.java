package at.lorvavik.widget.system.filemanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;

import at.lorvavik.filemanager.AbstractEditActionMode;
import at.lorvavik.filemanager.AbstractFilemanager;
import at.lorvavik.filemanager.File;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Browses the PC's files through the server's file/browse URL. A tap opens a folder, installs a
 * "*.remote.zip" as a custom remote or opens the file on the PC; a long press toggles a folder's
 * favourite or shows a file's info. Over Bluetooth the two panes are loaded one after the other by
 * a single FileLoaderBT.
 */
public class Filemanager extends AbstractFilemanager {

	/**
	 * The %s must be a URL-encoded path from encode(). The same URL both lists folders and opens
	 * files.
	 */
	protected static final String BROWSE = "file/browse?path=%s";

	private FileLoader fl, flParent;

	private FileLoaderBT flBT;

	/**
	 * Counts running loaders. The spinner hides only when the count returns to zero.
	 */
	private int progress = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		adapter = new MyAdapter(this);
		parentAdapter = new MyParentAdapter(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// The local file manager drops the shared adapters in its onPause.
		if (adapter == null)
			adapter = new MyAdapter(this);
		if (parentAdapter == null)
			parentAdapter = new MyParentAdapter(this);
		adapter.updateFavList();
		parentAdapter.updateFavList();
		super.onResume();
	}

	private boolean isBluetooth() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("connection", "0").equals("1");
	}

	@Override
	protected void initialize() {
		// Over Bluetooth both panes of the files tab come from one task, one request at a time.
		if (isBluetooth() && parentList != null && getSupportActionBar().getSelectedNavigationIndex() == FILEMANAGER
				&& !PATH.equals(PARENT)) {
			cancelAll();
			flBT = new FileLoaderBT(this, adapter, list != null ? list : grid, parentAdapter, parentList);
			flBT.executeSafe(String.format(BROWSE, encode(PARENT)), String.format(BROWSE, encode(PATH)));
		} else
			super.initialize();
	}

	@Override
	protected void refresh() {
		// Marking the old loader cancelled drops its late result.
		if (fl != null)
			fl.onCancelled();
		fl = new FileLoader(this, adapter, list != null ? list : grid, false);
		fl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.format(BROWSE, encode(PATH)));
	}

	@Override
	protected void refreshParent() {
		if (flParent != null)
			flParent.onCancelled();
		flParent = new FileLoader(this, parentAdapter, parentList, true);
		flParent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.format(BROWSE, encode(PARENT)));
	}

	private void cancelAll() {
		if (fl != null)
			fl.onCancelled();
		if (flParent != null)
			flParent.onCancelled();
		if (flBT != null)
			flBT.onCancelled();
	}

	@Override
	protected void onClick(File f, int pos) {
		if (f.isFolder()) {
			setPath(f);
			initialize();
		} else if (f.getName().endsWith(".remote.zip"))
			// a custom remote: fetched from the PC and added as a home tile
			new FilemanagerInstallTask(this, f).executeSafe();
		else
			FilemanagerUtil.open(this, f, true, true);
	}

	@Override
	protected void onLongClick(File f, int pos) {
		if (f.isFolder())
			toggleFav(f);
		else
			FilemanagerUtil.showInfo(this, f);
	}

	public void startProgress() {
		progress++;
		setSupportProgressBarIndeterminateVisibility(true);
	}

	public void stopProgress() {
		// Paired with startProgress, which each loader calls in onPreExecute.
		progress--;
		if (progress == 0)
			setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected String getParent(File f) {
		// Windows paths: "C:\Users\x" gives "C:\Users"; "C:" or "C:\" gives "\".
		String[] part = f.getPath().split("\\\\");
		if (part.length >= 2) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < part.length - 1; i++) {
				sb.append(part[i]);
				if (i < part.length - 2)
					sb.append("\\");
			}
			return sb.toString();
		}
		return "\\";
	}

	@Override
	protected boolean isRoot() {
		return PATH.equals("") || PATH.equals("\\");
	}

	@Override
	protected void browseBack() {
		// The server lists the way up as a "[..]" entry at the top.
		if (adapter.getCount() > 0) {
			File f = adapter.getItem(0);
			if (f != null && f.getName().equals("[..]")) {
				setPath(f);
				initialize();
			}
		}
	}

	@Override
	protected void toRoot() {
		OLD_PATH = PATH;
		OLD_PARENT = PARENT;
		PATH = "";
		PARENT = "";
		initialize();
	}

	public ListView getParentList() {
		return parentList;
	}

	public ListView getList() {
		return list;
	}

	public GridView getGrid() {
		return grid;
	}

	protected static String encode(String path) {
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return path;
	}

	@Override
	protected AbstractEditActionMode getEditActionMode() {
		return new EditActionMode(this, adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelAll();
	}
}
