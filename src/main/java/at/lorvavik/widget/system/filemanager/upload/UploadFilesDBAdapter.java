/*
 * Stores upload entries in a local SQLite table, grouped by target ip and uploaded state. Each
 * public operation opens the database, runs one statement and closes it again, so no connection
 * stays open between calls. Names and paths are URL-encoded when written and decoded when read.
 * The uploaded state is stored as the text "true" or "false".
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.lorvavik.filemanager.File;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UploadFilesDBAdapter {

	private final Context context;

	private SQLiteDatabase mDb;

	private UploadSQLiteHandler mDbHelper;

	public UploadFilesDBAdapter(Context ctx) {
		this.context = ctx;
	}

	public UploadFilesDBAdapter open() throws SQLException {
		mDbHelper = new UploadSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * creates a new upload
	 * 
	 * @param f
	 * @return inserted row id (with this the file could be edited)
	 */
	public long createNewUpload(File f, String ip) {
		// New entries start as not uploaded; insert returns -1 if the row could not be written.
		open();
		ContentValues initialValues = new ContentValues();
		// For example, "My File.txt" is stored as "My+File.txt".
		String encodedName = encode(f.getName());
		String encodedPath = encode(f.getPath());
		initialValues.put(UploadFilesTable.NAME, encodedName);
		initialValues.put(UploadFilesTable.PATH, encodedPath);
		initialValues.put(UploadFilesTable.UPLOADEDED, "false");
		initialValues.put(UploadFilesTable.TIME, System.currentTimeMillis());
		initialValues.put(UploadFilesTable.IP, ip);

		long result = mDb.insert(UploadFilesTable.TABLE_NAME, null, initialValues);

		close();
		return result;
	}

	/**
	 * Returns true without touching the database when f is null; otherwise returns true only if a
	 * row with that id changed.
	 */
	public boolean uploadedFile(FileId f) {
		boolean st = true;
		if (f != null) {
			open();
			ContentValues args = new ContentValues();
			args.put(UploadFilesTable.UPLOADEDED, "true");
			st = mDb.update(UploadFilesTable.TABLE_NAME, args, UploadFilesTable._ID + "=" + "'" + f.getId() + "'",
					null) > 0;
			close();
		}
		return st;
	}

	/**
	 * Rewrites the name and path of the row with from's id; a null argument leaves the table alone
	 * and returns true.
	 */
	public boolean update(FileId from, File to) {
		boolean st = true;
		if (from != null && to != null) {
			open();
			ContentValues args = new ContentValues();
			args.put(UploadFilesTable.NAME, encode(to.getName()));
			args.put(UploadFilesTable.PATH, encode(to.getPath()));
			st = mDb.update(UploadFilesTable.TABLE_NAME, args, UploadFilesTable._ID + "=" + "'" + from.getId() + "'",
					null) > 0;
			close();
		}
		return st;
	}

	public List<FileId> fetchAllFiles(String ip, boolean uploaded) {
		List<FileId> list = new ArrayList<FileId>();
		open();
		// String.valueOf(false) gives "false", matching the text written by createNewUpload, so
		// uploaded=false finds pending entries.
		Cursor mCursor = mDb.query(UploadFilesTable.TABLE_NAME, new String[] { UploadFilesTable._ID,
				UploadFilesTable.NAME, UploadFilesTable.PATH, UploadFilesTable.IP }, UploadFilesTable.IP + "=?"
				+ " AND " + UploadFilesTable.UPLOADEDED + "=?",
				new String[] { String.valueOf(ip), String.valueOf(uploaded) }, null, null, null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				int id = mCursor.getInt(mCursor.getColumnIndex(UploadFilesTable._ID));
				String name = mCursor.getString(mCursor.getColumnIndex(UploadFilesTable.NAME));
				String path = mCursor.getString(mCursor.getColumnIndex(UploadFilesTable.PATH));
				// Rows come back as non-folders with their stored id, so they can be passed to
				// uploadedFile, update or remove.
				FileId f = new FileId(id, decode(name), decode(path), false);
				list.add(f);
			}
			mCursor.close();
		}
		close();
		return list;
	}

	/**
	 * Falls back to the unchanged string if encoding throws; decode does the same.
	 */
	public String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public void remove(FileId f) {
		open();
		mDb.delete(UploadFilesTable.TABLE_NAME, UploadFilesTable._ID + "=" + "'" + f.getId() + "'", null);
		close();
	}

	/**
	 * Deletes every entry for one ip in the given state, for example all finished uploads to one
	 * host.
	 */
	public void removeAll(String ip, boolean uploaded) {
		open();
		mDb.delete(UploadFilesTable.TABLE_NAME, UploadFilesTable.IP + "=?" + " AND " + UploadFilesTable.UPLOADEDED
				+ "=?", new String[] { String.valueOf(ip), String.valueOf(uploaded) });
		close();
	}

	/**
	 * A new helper is created on every open call; the table's columns match UploadFilesTable.
	 */
	public class UploadSQLiteHandler extends SQLiteOpenHelper {

		private static final String DB_NAME = "databaseUploads";
		private static final int DB_VERSION = 3;

		private UploadSQLiteHandler(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS keeps onCreate harmless when the table already exists.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + UploadFilesTable.TABLE_NAME
					+ " (_id INTEGER PRIMARY KEY,name TEXT,path TEXT,time LONG,upload TEXT,ip TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
