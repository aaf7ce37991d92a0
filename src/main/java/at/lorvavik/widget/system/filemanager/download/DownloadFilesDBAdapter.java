/*
 * Stores queued and finished downloads in one SQLite table, with one row per file and connection
 * IP; a text flag of "true" or "false" separates the two states. Each database method opens the
 * database through the inner helper, runs one statement and closes it again (markDownloaded skips
 * this for a null file), so no connection is held between calls. Names and paths are URL-encoded
 * on write and decoded on read, and paths are always matched in their encoded form. Rows enter as
 * pending, are flipped to finished when marked, and are listed or deleted per IP and state.
 */
package at.lorvavik.widget.system.filemanager.download;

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

public class DownloadFilesDBAdapter {

	/**
	 * Kept only to build a new helper on each open.
	 */
	private final Context context; 
    
    private DownloadSQLiteHandler mDbHelper;
    private SQLiteDatabase mDb;

    public DownloadFilesDBAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Creates a fresh helper on every call, so close must follow an open to have a helper to
     * close.
     */
    public DownloadFilesDBAdapter open() throws SQLException {
        mDbHelper = new DownloadSQLiteHandler(context);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 if the insert fails. A second call for
     * the same path and IP adds a second row, and markDownloaded and remove then act on both rows.
     */
    public long createNewDownload(File f, String ip) {
    	open();
        ContentValues initialValues = new ContentValues();
        initialValues.put(DownloadFilesTable.NAME, encode(f.getName()));
        initialValues.put(DownloadFilesTable.PATH, encode(f.getPath()));
        // Stored as text; fetchAllFiles compares it with String.valueOf(boolean), so only the
        // exact lowercase "true" and "false" match.
        initialValues.put(DownloadFilesTable.DOWNLOADED, "false");
        initialValues.put(DownloadFilesTable.TIME, System.currentTimeMillis());
        initialValues.put(DownloadFilesTable.IP, ip);
        long result = mDb.insert(DownloadFilesTable.TABLE_NAME, null, initialValues);
        close();
        return result;
    }
    
    /**
     * Marks matching rows as downloaded. Returns true only if a row matched. A null file returns
     * true without touching the database.
     */
    public boolean markDownloaded(File f, String ip) {
    	boolean result = true;
    	if (f != null) {
    		open();
    		ContentValues args = new ContentValues();
            args.put(DownloadFilesTable.DOWNLOADED, "true");
            
            // Matches the encoded path and the IP whatever the current state, so an already
            // finished row is updated again and still counts as a match.
            result = mDb.update(DownloadFilesTable.TABLE_NAME, args, DownloadFilesTable.PATH+"=? AND " + DownloadFilesTable.IP+"=?", new String[] {String.valueOf(encode(f.getPath())), String.valueOf(ip)}) > 0;
            close();
    	}
    	
    	return result;
    }
    
    public List<File> fetchAllFiles(String ip, boolean downloaded) {
    	List<File> result = new ArrayList<File>();
    	
		open();
        // Filters on IP and on the state text. No ordering is requested, so the list comes back in
        // whatever order SQLite returns.
        Cursor cursor = mDb.query(DownloadFilesTable.TABLE_NAME, new String[] {DownloadFilesTable._ID, DownloadFilesTable.NAME, DownloadFilesTable.PATH, DownloadFilesTable.IP}, DownloadFilesTable.IP+"=? AND "+DownloadFilesTable.DOWNLOADED+"=?", new String[] {String.valueOf(ip), String.valueOf(downloaded)}, null, null, null);
    		
		if (cursor != null) {
			while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(DownloadFilesTable.NAME));
                String path = cursor.getString(cursor.getColumnIndex(DownloadFilesTable.PATH));
                
                File f = new File(decode(name), decode(path), false);
                result.add(f);
            }
			cursor.close();
        }
		close();
    	return result;
    }
    
    /**
     * If encoding throws, the unchanged string is returned and the write still goes ahead.
     * Example: "a b/c" becomes "a+b%2Fc".
     */
    public String encode(String s) {
    	try {
    		s = URLEncoder.encode(s, "UTF-8");
    	}catch (Exception ex) {}
    	
    	return s;
    }
    
    /**
     * Reverses encode; if decoding throws, for example on a malformed "%" sequence, the input is
     * returned unchanged.
     */
    public String decode(String s) {
    	try {
    		s = URLDecoder.decode(s, "UTF-8");
    	}catch (Exception ex) {}
    	
    	return s;
    }
    
    public void remove(File f, String ip, boolean downloaded) {
    	open();
    	// All three conditions must match, so removing a queued path leaves a finished row for the
    	// same path in place.
    	mDb.delete(DownloadFilesTable.TABLE_NAME, DownloadFilesTable.PATH+"=? AND "+DownloadFilesTable.IP+"=? AND "+DownloadFilesTable.DOWNLOADED+"=?", new String[] {String.valueOf(encode(f.getPath())), String.valueOf(ip), String.valueOf(downloaded)});
    	close();
    }
    
    public void removeAll(String ip, boolean downloaded) {
    	open();
    	// Deletes every row in one state for the IP, leaving the other state's rows in place.
    	mDb.delete(DownloadFilesTable.TABLE_NAME, DownloadFilesTable.IP+"=? AND "+DownloadFilesTable.DOWNLOADED+"='"+String.valueOf(downloaded)+"'", new String[] {String.valueOf(ip)});
    	close();
    }

	/**
	 * Opening a file from an older version runs onUpgrade, which leaves the existing schema as it
	 * is.
	 */
	public class DownloadSQLiteHandler extends SQLiteOpenHelper {

		private static final String DB_NAME = "databaseDownloads";
		private static final int DB_VERSION = 3;

	    private DownloadSQLiteHandler(Context context) {
	        super(context, DB_NAME, null, DB_VERSION);
	    }
	    
	    // Creating Tables
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	    	// IF NOT EXISTS lets the statement run against a database that already holds the
	    	// table. The TIME column is declared LONG, which SQLite's affinity rules treat as
	    	// NUMERIC.
	    	String CREATE_DLs_TABLE = "CREATE TABLE IF NOT EXISTS " + DownloadFilesTable.TABLE_NAME + " ("
	    			+ DownloadFilesTable._ID + " INTEGER PRIMARY KEY,"
	    			+ DownloadFilesTable.NAME + " TEXT,"
	    			+ DownloadFilesTable.PATH + " TEXT,"
	    			+ DownloadFilesTable.TIME + " LONG,"
	    			+ DownloadFilesTable.DOWNLOADED + " TEXT,"
	    			+ DownloadFilesTable.IP + " TEXT"
	    			+ ");";
	        db.execSQL(CREATE_DLs_TABLE);
		};
	 
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    	
	    }
	}
}
