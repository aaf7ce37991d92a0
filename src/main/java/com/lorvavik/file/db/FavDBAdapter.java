/*
 * Stores favourites as rows of name, path, folder flag and address, and answers whether a path is
 * a favourite. A favourite is keyed by its path together with the address from getAddress, so the
 * same path can be a favourite once per key. Each method opens its own helper and closes it in a
 * finally block, so no database stays open between calls.
 */
package com.lorvavik.file.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.server.util.ServerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite files and folders in SQLite. The default database holds the PC's favourites, kept
 * apart per server address; a database given by name (such as the phone's own files) is not tied
 * to a server.
 */
public class FavDBAdapter {

	private static final String DB_NAME = "favorites";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "favorites";
	private static final String KEY = "_id", NAME = "name", PATH = "path", FOLDER = "folder", ADDRESS = "address";

	private final Context context;
	private final String dbName;

	public FavDBAdapter(Context context) {
		this(context, DB_NAME);
	}

	public FavDBAdapter(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * Gives the key that separates favourites: "" for any database not named DB_NAME, so all its
	 * rows share one key; otherwise the server address, or "" when there is none.
	 */
	private String getAddress() {
		if (!DB_NAME.equals(dbName))
			return "";
		String address = ServerUtil.getAddress(context);
		return address == null ? "" : address;
	}

	/**
	 * Adds the file, or removes it when it is a favourite already. Returns true when it is a
	 * favourite afterwards.
	 */
	public boolean toggle(AbstractFile file) {
		Helper helper = new Helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// The same path and address pair is used to delete here and to insert below, so a
			// second toggle of the same file finds and removes the row.
			String[] args = { file.getPath(), getAddress() };
			// A delete that removes any row means the file was a favourite; every matching row
			// goes, so duplicates are cleared in one toggle.
			if (db.delete(TABLE, PATH + "=? AND " + ADDRESS + "=?", args) > 0)
				return false;
			ContentValues values = new ContentValues();
			values.put(NAME, file.getName());
			values.put(PATH, file.getPath());
			values.put(FOLDER, file.isFolder() ? 1 : 0);
			values.put(ADDRESS, getAddress());
			db.insert(TABLE, null, values);
			return true;
		} finally {
			helper.close();
		}
	}

	public boolean isAvailable(AbstractFile file) {
		if (file == null || file.getPath() == null)
			return false;
		Helper helper = new Helper();
		try {
			Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { KEY }, PATH + "=? AND " + ADDRESS + "=?",
					new String[] { file.getPath(), getAddress() }, null, null, null);
			boolean available = c.getCount() > 0;
			c.close();
			return available;
		} finally {
			helper.close();
		}
	}

	/**
	 * Folders first, then by name ignoring case.
	 */
	public List<AbstractFile> getFavorites() {
		List<AbstractFile> list = new ArrayList<AbstractFile>();
		Helper helper = new Helper();
		try {
			Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { NAME, PATH, FOLDER }, ADDRESS + "=?",
					new String[] { getAddress() }, null, null, FOLDER + " DESC, " + NAME + " COLLATE NOCASE");
			while (c.moveToNext())
				list.add(new SimpleFile(c.getString(0), c.getString(1), c.getInt(2) == 1));
			c.close();
		} finally {
			helper.close();
		}
		return list;
	}

	/**
	 * Opened against dbName, so each named database gets its own favorites table.
	 */
	private class Helper extends SQLiteOpenHelper {
		Helper() {
			super(context, dbName, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + KEY + " INTEGER PRIMARY KEY, " + NAME + " TEXT, " + PATH + " TEXT, "
					+ FOLDER + " INTEGER, " + ADDRESS + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
