/*
 * Keeps upload records in a local SQLite table. Each row holds a URL-encoded name and path, an
 * uploaded flag stored as the text "true" or "false", a creation time and the server address.
 * Every public operation opens the helper, runs one statement and closes it again inside a block
 * guarded by a static lock, so separate instances never use the database at the same moment. Reads
 * return FileUpload objects with decoded name and path, filtered by address and flag.
 */
package com.lorvavik.remote.win.filemanager.upload;

import static com.lorvavik.remote.win.filemanager.upload.UploadFilesTable.IP;
import static com.lorvavik.remote.win.filemanager.upload.UploadFilesTable.NAME;
import static com.lorvavik.remote.win.filemanager.upload.UploadFilesTable.PATH;
import static com.lorvavik.remote.win.filemanager.upload.UploadFilesTable.TABLE_NAME;
import static com.lorvavik.remote.win.filemanager.upload.UploadFilesTable.TIME;
import static com.lorvavik.remote.win.filemanager.upload.UploadFilesTable.UPLOADEDED;
import static com.lorvavik.remote.win.filemanager.upload.UploadFilesTable._ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.server.util.ServerUtil;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UploadFilesDBAdapter { 
    /**
     * Static, so every instance synchronizes on the same object rather than one lock per adapter.
     */
    private static Object dbLock = new Object();
    
	private SQLiteDatabase mDb;

	private final Context context;
	private UploadSQLiteHandler mDbHelper;

	public UploadFilesDBAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Must run before mDb is used; the operations below pair it with close themselves.
	 */
	public UploadFilesDBAdapter open() throws SQLException {
		mDbHelper = new UploadSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public long createNewUpload(File f, String ip) {
		synchronized (dbLock) {
			this.open();

			ContentValues initialValues = new ContentValues();

			// Encoding here pairs with decode in getFiles; for example "my file.txt" is stored as
			// "my+file.txt".
			initialValues.put(NAME, encode(f.getName())); 
			initialValues.put(PATH, encode(f.getPath())); 
			// Stored as text, so the queries compare against String.valueOf(boolean), that is
			// "true" or "false".
			initialValues.put(UPLOADEDED, "false"); 
			initialValues.put(TIME, System.currentTimeMillis());
			initialValues.put(IP, ip);

			long result = mDb.insert(TABLE_NAME, null, initialValues);
			this.close();
			return result;
		}
	} 
	
	public boolean uploadedFile(FileUpload f) { 
		// A null argument counts as success and leaves the database untouched.
		if (f == null)
			return true;

		synchronized (dbLock) {
			this.open();

			ContentValues args = new ContentValues(); 
			args.put(UPLOADEDED, "true"); 
			// True only when at least one row with that id was changed.
			boolean result = mDb.update(TABLE_NAME, args, _ID + "='" + f.getId() + "'", null) > 0;
			this.close();

			return result;
		}
	}
	
	public boolean update(FileUpload from, SimpleFile to) { 
		if (from == null || to == null)
			return true;

		synchronized (dbLock) {
			this.open();

			ContentValues args = new ContentValues(); 
			args.put(NAME, encode(to.getName())); 
			args.put(PATH, encode(to.getPath())); 

			boolean result = mDb.update(TABLE_NAME, args, _ID + "='" + from.getId() + "'", null) > 0;
			this.close();

			return result;
		}
	}

	public List<FileUpload> getPending(Context context) {
		// Rows are limited to the address ServerUtil returns for the current server, so records
		// made for other addresses are not listed.
		return getFiles(ServerUtil.getAddress(context), false);
	}

	public List<FileUpload> getUploaded(Context context) {
		return getFiles(ServerUtil.getAddress(context), true);
	}

	private List<FileUpload> getFiles(String ip, boolean uploaded) {
		List<FileUpload> list = new ArrayList<FileUpload>();
		FileUpload f;

		synchronized (dbLock) {
			this.open();

			// The order argument is null for pending rows, so they come back in no set order;
			// uploaded rows come newest id first.
			Cursor cursor = mDb.query(TABLE_NAME, new String[] { _ID, NAME, PATH, IP}, IP + "=? AND " + UPLOADEDED + "=?", new String[] { String.valueOf(ip), String.valueOf(uploaded) }, null, null, uploaded ? _ID + " DESC" : null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(_ID));
					String name = cursor.getString(cursor.getColumnIndex(NAME));
					String path = cursor.getString(cursor.getColumnIndex(PATH));

					// Name and path are decoded back to the text they had before encode.
					f = new FileUpload(id, decode(name), decode(path), false);
					list.add(f);
				}
				cursor.close();
			}
			this.close();
			return list;
		}
	}

	public String encode(String s) {
		try {
			// URLEncoder turns spaces into '+' and other reserved characters into %XX escapes; on
			// any exception the input is returned unchanged.
			s = URLEncoder.encode(s, "UTF-8");
		} catch (Exception ex) { }
		
		return s;
	}
	
	public String decode(String s) {
		// If decoding throws, for example on a stray "%", the stored text is returned as it is.
		try {
			s = URLDecoder.decode(s, "UTF-8");
		} catch (Exception ex) { }
		
		return s;
	}
	
	public void remove(FileUpload f) {
		synchronized (dbLock) {
			this.open();
			mDb.delete(TABLE_NAME, _ID + "='" + f.getId() + "'", null);
			this.close();
		}
	}

	public void removeAll(String ip, boolean uploaded) {
		synchronized (dbLock) {
			this.open();
			// Deletes every row with the given flag for the given address.
			mDb.delete(TABLE_NAME, IP + "=? AND " + UPLOADEDED + "='" + String.valueOf(uploaded) + "'", new String[] { String.valueOf(ip) });
			this.close();
		}
	}

	/**
	 * Creates the table on first open; onUpgrade does nothing, so a version change keeps the
	 * existing table and its rows.
	 */
	public class UploadSQLiteHandler extends SQLiteOpenHelper {

		private static final String DB_NAME = "databaseUploads";

		private static final int DB_VERSION = 3;

		private UploadSQLiteHandler(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// IF NOT EXISTS makes a repeated run leave an existing table in place.
			String cmd = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
					_ID + " INTEGER PRIMARY KEY," +
					NAME + " TEXT," + 
					PATH + " TEXT," + 
					TIME + " LONG," +
					UPLOADEDED + " TEXT," +
					IP + " TEXT" + 
					");";

			db.execSQL(cmd);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

	}
}
