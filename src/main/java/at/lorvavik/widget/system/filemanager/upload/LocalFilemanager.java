/*
 * Activity that browses the device's local storage so files can be picked for upload. Navigation
 * lives in the inherited PATH, PARENT, OLD_PATH and OLD_PARENT values. onPause copies them into
 * the NORMAL_* statics, and onResume copies them back, falling back to the external storage
 * directory when a path is empty or gone. initialize chooses which panes to reload, and refresh
 * and refreshParent start one LocalFileLoader per pane. Favourites are kept in the inherited db
 * under the key "localhost".
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.filemanager.AbstractEditActionMode;
import at.lorvavik.filemanager.AbstractFilemanager;
import at.lorvavik.util.Util;
import at.lorvavik.widget.system.filemanager.FilemanagerUtil;

import lorvavik.remote.win.lite.R;

import java.io.File;

public class LocalFilemanager extends AbstractFilemanager {

	/**
	 * Host key under which local favourites are stored and looked up in db.
	 */
	private static final String LOCALHOST = "localhost";

	/**
	 * Hold the browse position between pause and resume; they are empty until the first onPause,
	 * so the first onResume falls back to external storage.
	 */
	private static String NORMAL_PATH = "", NORMAL_OLD_PATH = "", NORMAL_PARENT = "",
			NORMAL_OLD_PARENT = "";

	private LocalFileLoader fl, flParent;

	private PowerManager.WakeLock wl;

	/**
	 * Count of running loaders; the main and parent loaders can overlap.
	 */
	private int progress = 0;

	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A saved path that no longer exists resets to the external storage directory.
		if (PARENT.equals("") || !new File(PARENT).exists())
			PARENT = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (PATH.equals("") || !new File(PATH).exists())
			PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

		adapter = new MyLocalAdapter(this);
		parentAdapter = new MyLocalParentAdapter(this);

		super.onCreate(savedInstanceState);

		getSupportActionBar().setIcon(R.drawable.file_folder_local);

		Util.isBluetooth(this, true);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onResume() {
		// onPause nulls both adapters, so they are rebuilt before use.
		if (adapter == null)
			adapter = new MyLocalAdapter(this);
		if (parentAdapter == null)
			parentAdapter = new MyLocalParentAdapter(this);
		
		// Restore the position saved by onPause, then check it the same way onCreate does.
		PATH = NORMAL_PATH;
		OLD_PATH = NORMAL_OLD_PATH;
		PARENT = NORMAL_PARENT;
		OLD_PARENT = NORMAL_OLD_PARENT;
		if (PARENT.equals("") || !new File(PARENT).exists())
			PARENT = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (PATH.equals("") || !new File(PATH).exists())
			PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

		adapter.updateFavList(LOCALHOST);
		parentAdapter.updateFavList(LOCALHOST);

		super.onResume();

		// full screen
		if (prefs.getBoolean("full", false))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (prefs.getBoolean("full", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			View root = findViewById(at.lorvavik.remote.R.id.mainContainer);
			if (root != null)
				root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}

		if (prefs != null && prefs.getString("orientation", "default").equals("landscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if (prefs != null && prefs.getString("orientation", "default").equals("portrait"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// check display and screen on
		String power_consumption = prefs.getString("display", "0");
		// Display setting "1", "2" or "3" picks a dim, bright or full wake lock; any other value
		// takes none. The lock is released in onPause.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = null;
		if (power_consumption.equals("1"))
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "power_cons");
		else if (power_consumption.equals("2"))
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "power_cons");
		else if (power_consumption.equals("3"))
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "power_cons");

		if (wl != null)
			wl.acquire();

		// keyboard stays hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		IConnection.initialize(this);
	}

	/**
	 * A tapped folder becomes the current path and the panes reload; a tapped file goes to
	 * FilemanagerUtil.upload.
	 */
	@Override
	protected void onClick(at.lorvavik.filemanager.File f, int pos) {
		if (f.isFolder()) {
			setPath(f);
			initialize();
		} else
			FilemanagerUtil.upload(this, f);
	}

	/**
	 * Builds the menu from parallel text and icon resource arrays, one pair for folders and one
	 * for files. Entry 0 acts like a tap; entry 1 toggles the favourite for a folder or opens a
	 * file with FilemanagerUtil.openLocalFile.
	 */
	@Override
	protected void onLongClick(final at.lorvavik.filemanager.File f, final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(f.getName());

		int[] icons;
		if (f.isFolder()) {

			Resources res = getResources();
			String[] texts = res.getStringArray(R.array.up_local_long_folder);
			TypedArray ta = res.obtainTypedArray(R.array.up_local_long_folder_icons);
			icons = new int[ta.length()];
			for (int i = 0; i < ta.length(); i++)
				icons[i] = ta.getResourceId(i, 0);
			// The TypedArray is recycled once its resource ids are copied out.
			ta.recycle();
			IconMenuAdapter adapter = new IconMenuAdapter(this, texts, icons);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						LocalFilemanager.this.onClick(f, pos);
						break;
					case 1:
						toggleFav(f);
						break;
					}
				}
			});
		} else {

			Resources res = getResources();
			String[] texts = res.getStringArray(R.array.up_local_long_file);
			TypedArray ta = res.obtainTypedArray(R.array.up_local_long_file_icons);
			icons = new int[ta.length()];
			for (int i = 0; i < ta.length(); i++)
				icons[i] = ta.getResourceId(i, 0);
			ta.recycle();
			IconMenuAdapter adapter = new IconMenuAdapter(this, texts, icons);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						LocalFilemanager.this.onClick(f, pos);
						break;
					case 1:
						FilemanagerUtil.openLocalFile(LocalFilemanager.this, f);
						break;
					}
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Flags the running parent loader before starting a new one, so an older result cannot
	 * overwrite the newer listing.
	 */
	@Override
	protected void refreshParent() {
		if (flParent != null)
			flParent.onCancelled();
		flParent = new LocalFileLoader(this, parentAdapter, parentList, true);
		flParent.executeSafe(PARENT);
	}

	@Override
	protected void refresh() {
		if (fl != null)
			fl.onCancelled();
		fl = new LocalFileLoader(this, adapter, list, false);
		fl.executeSafe(PATH);
	}

	@Override
	protected void browseBack() {
	}

	@Override
	protected void toRoot() {
		PARENT = Environment.getExternalStorageDirectory().getAbsolutePath();
		PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		initialize();
	}

	public void startProgress() {
		progress++;
		setSupportProgressBarIndeterminateVisibility(true);
	}

	/**
	 * Hides the indicator only when the count reaches zero, so the first of two loaders to finish
	 * leaves it shown.
	 */
	public void stopProgress() {
		progress--;
		if (progress == 0)
			setSupportProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Returns "" when the path has no parent, as for "/".
	 */
	@Override
	protected String getParent(at.lorvavik.filemanager.File f) {
		File file = new File(f.getPath());
		String parent = file.getParent();
		if (parent == null)
			parent = "";
		return parent;
	}

	@Override
	protected boolean isRoot() {
		return true;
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

	@Override
	protected AbstractEditActionMode getEditActionMode() {
		return new LocalEditActionMode(this, adapter);
	}

	/**
	 * An existing favourite is removed; otherwise only folders are added, so a plain file that is
	 * not a favourite changes nothing. Both adapters' star lists are refreshed afterwards.
	 */
	@Override
	protected void toggleFav(at.lorvavik.filemanager.File f) {
		if (db.isAvailable(f, LOCALHOST))
			db.deleteFav(f, LOCALHOST);
		else if (f.isFolder())
			db.addFav(f, LOCALHOST);
		// Favourites appear in the parent pane when it exists, otherwise in the main list.
		if (getSupportActionBar().getSelectedNavigationIndex() == FAVORITES) {
			if (hasParent) {
				parentAdapter.clear();
				parentAdapter.addAll(db.getAllFavs(LOCALHOST));
			} else {
				adapter.clear();
				adapter.addAll(db.getAllFavs(LOCALHOST));
			}
		}
		adapter.updateFavList(LOCALHOST);
		parentAdapter.updateFavList(LOCALHOST);
	}

	/**
	 * With a parent pane, FILEMANAGER reloads the parent pane and also the main list, unless PATH
	 * equals PARENT, in which case the main list is only cleared. FAVORITES shows favourites in
	 * the parent pane and loads PATH in the main list. Without a parent pane, FILEMANAGER loads
	 * PATH and FAVORITES fills the main list with favourites.
	 */
	@Override
	protected void initialize() {
		int index = getSupportActionBar().getSelectedNavigationIndex();
		if (parentList != null) {
			if (index == FILEMANAGER) {
				if (PATH.equals(PARENT)) {
					adapter.clear();
					refreshParent();
				} else {
					refresh();
					refreshParent();
				}
			} else if (index == FAVORITES) {
				parentAdapter.clear();
				parentAdapter.addAll(db.getAllFavs(LOCALHOST));
				refresh();
			}
		} else {
			if (index == FILEMANAGER) {
				refresh();
			} else if (index == FAVORITES) {
				adapter.clear();
				adapter.addAll(db.getAllFavs(LOCALHOST));
			}
		}
	}

	/**
	 * Releases the wake lock taken in onResume. It also flags the main loader so it does not fill
	 * the list, saves navigation into the NORMAL_* statics, and drops both adapters for onResume
	 * to recreate.
	 */
	@Override
	public void onPause() {
		if (wl != null) {
			wl.release();
		}

		super.onPause();

		if (fl != null)
			fl.onCancelled();
		NORMAL_PATH = PATH;
		NORMAL_OLD_PATH = OLD_PATH;
		NORMAL_PARENT = PARENT;
		NORMAL_OLD_PARENT = OLD_PARENT;

		// release infos
		adapter = null;
		parentAdapter = null;
	}

	@Override
	public void onBackPressed() {
		// At the external storage directory, or when PARENT is /, back leaves the screen.
		if (PATH.equals(Environment.getExternalStorageDirectory().getAbsolutePath()) || PARENT.equals("/"))
			super.onBackPressed();
		else if (prefs.getBoolean("back_browse", false) && adapter.getCount() > 0) {
			// With back_browse on, back follows the "[..]" entry at the top of the main list; if
			// the first entry is something else, the press does nothing.
			at.lorvavik.filemanager.File f = adapter.getItem(0);
			if (f != null && f.getName().equals("[..]")) {
				setPath(f);
				initialize();
			}
		} else
			super.onBackPressed();

	}
}
