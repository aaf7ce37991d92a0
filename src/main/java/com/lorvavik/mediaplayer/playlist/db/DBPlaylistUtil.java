/*
 * Stores named playlists in SQLite, one row per name and one row per item, linked to that name's
 * _id and ordered by pos. The MenuItem entry points show dialogs: save asks for a name, while load
 * and remove go through choose, which lists the stored names and hands the picked one to a Chosen
 * callback. The String-taking methods do the database work; each opens its own Helper connection
 * and closes it in finally, and save replaces an existing playlist inside a transaction.
 */
package com.lorvavik.mediaplayer.playlist.db;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.MenuItem;
import android.widget.EditText;

import at.lorvavik.remote.R;

import com.lorvavik.mediaplayer.playlist.AbstractPlaylist;
import com.lorvavik.mediaplayer.playlist.PlaylistItem;
import com.lorvavik.util.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Named playlists stored in SQLite: a table of names and a table of their items in order. The
 * menu actions ask for the name in a dialog.
 */
public class DBPlaylistUtil {

	private static final String DB_NAME = "playlists";
	private static final int DB_VERSION = 1;
	private static final String T_PLAYLIST = "playlists";
	/**
	 * Items point to their playlist only through playlist_id, with no foreign key, so removing a
	 * playlist must also delete its items, as deleteItems does.
	 */
	private static final String T_ITEM = "playlistitem";

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + T_PLAYLIST + " (_id INTEGER PRIMARY KEY, name TEXT UNIQUE NOT NULL)");
			// name is UNIQUE, so a name maps to at most one playlist row; pos keeps the item order
			// that load restores.
			db.execSQL("CREATE TABLE " + T_ITEM + " (_id INTEGER PRIMARY KEY, playlist_id INTEGER NOT NULL, pos INTEGER, name TEXT, path TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Asks for a name and stores the playlist under it.
	 */
	public static void save(final Context context, final AbstractPlaylist<? extends PlaylistItem> playlist, MenuItem mi) {
		final EditText name = new EditText(context);
		name.setSingleLine();
		new AlertDialog.Builder(context).setTitle(R.string.playlist_save).setView(name)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so a name made only of spaces counts as empty and nothing is
						// saved.
						String n = name.getText().toString().trim();
						if (n.length() == 0) {
							Toaster.toast(context, R.string.playlist_no_name);
						} else {
							save(context, playlist, n);
							Toaster.toast(context, R.string.playlist_saved);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Lets the user pick a stored playlist and opens it in place of the current one.
	 */
	public static void load(final Context context, final AbstractPlaylist<? extends PlaylistItem> playlist, MenuItem mi) {
		choose(context, R.string.playlist_load, new Chosen() {
			@Override
			public void chosen(String name) {
				playlist.open(context, load(context, name));
			}
		});
	}

	/**
	 * Lets the user pick a stored playlist and deletes it.
	 */
	public static void remove(final Context context, MenuItem mi) {
		choose(context, R.string.playlist_delete, new Chosen() {
			@Override
			public void chosen(String name) {
				delete(context, name);
				Toaster.toast(context, R.string.playlist_deleted);
			}
		});
	}

	private interface Chosen {
		void chosen(String name);
	}

	private static void choose(Context context, int title, final Chosen chosen) {
		final List<String> names = getNames(context);
		// With no stored playlists, only a toast appears and the callback is never called.
		if (names.isEmpty()) {
			Toaster.toast(context, R.string.playlist_none);
			return;
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index; it matches names because the dialog's items were
						// built from that same list in the same order.
						chosen.chosen(names.get(which));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Stores the items under name, replacing a playlist of that name.
	 */
	public static void save(Context context, AbstractPlaylist<? extends PlaylistItem> playlist, String name) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// The items are deleted first because deleteItems finds them through the name's row;
			// deleting that row first would leave its items under an id no name refers to.
			deleteItems(db, name);
			db.delete(T_PLAYLIST, "name = ?", new String[] { name });
			ContentValues pl = new ContentValues();
			pl.put("name", name);
			// The new row's _id, written below as playlist_id of every item.
			long id = db.insert(T_PLAYLIST, null, pl);
			List<? extends PlaylistItem> items = playlist.getList();
			for (int i = 0; i < items.size(); i++) {
				ContentValues v = new ContentValues();
				v.put("playlist_id", id);
				// pos follows the order of getList, so three items get 0, 1 and 2.
				v.put("pos", i);
				v.put("name", items.get(i).getName());
				v.put("path", items.get(i).getPath());
				db.insert(T_ITEM, null, v);
			}
			// Without this, endTransaction rolls back, so an exception part-way leaves the old
			// playlist in place.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The items stored under name, in their order; empty when there is no such playlist.
	 */
	public static List<PlaylistItem> load(Context context, String name) {
		List<PlaylistItem> list = new ArrayList<PlaylistItem>();
		SQLiteDatabase db = new Helper(context).getReadableDatabase();
		// The join selects items by the playlist's name, and ORDER BY pos returns them in saved
		// order.
		Cursor c = db.rawQuery("SELECT i.name, i.path FROM " + T_ITEM + " i JOIN " + T_PLAYLIST
				+ " p ON i.playlist_id = p._id WHERE p.name = ? ORDER BY i.pos", new String[] { name });
		try {
			while (c.moveToNext()) {
				PlaylistItem pi = new PlaylistItem(c.getString(0));
				pi.setPath(c.getString(1));
				list.add(pi);
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}

	public static List<String> getNames(Context context) {
		List<String> names = new ArrayList<String>();
		SQLiteDatabase db = new Helper(context).getReadableDatabase();
		// Sorted by name, which is the order choose shows.
		Cursor c = db.query(T_PLAYLIST, new String[] { "name" }, null, null, null, null, "name");
		try {
			while (c.moveToNext())
				names.add(c.getString(0));
		} finally {
			c.close();
			db.close();
		}
		return names;
	}

	public static void delete(Context context, String name) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		try {
			deleteItems(db, name);
			db.delete(T_PLAYLIST, "name = ?", new String[] { name });
		} finally {
			db.close();
		}
	}

	private static void deleteItems(SQLiteDatabase db, String name) {
		// Removes the items of the playlist with this name in one statement, using a subquery on
		// the name table; an unknown name deletes nothing.
		db.delete(T_ITEM, "playlist_id IN (SELECT _id FROM " + T_PLAYLIST + " WHERE name = ?)", new String[] { name });
	}
}
