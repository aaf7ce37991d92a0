package at.lorvavik.filemanager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import at.lorvavik.filemanager.File;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Favourites stored in SQLite, keyed by path together with the server address from the "ip"
 * preference. The same path on two addresses is stored as two entries.
 */
public class FavDBAdapter {

    private final Context context;
    private FavSQLiteHandler mDbHelper;
    private SQLiteDatabase mDb;

    public FavDBAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh helper, and every public operation opens and closes the database
     * itself. Callers need not call open or close.
     */
    public FavDBAdapter open() throws SQLException {
        mDbHelper = new FavSQLiteHandler(context);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public long addFav(File f) {
        return addFav(f, getAddress());
    }

    /**
     * Returns the new row id, or -1 when the path is already a favourite for this address. Insert
     * also returns -1 on failure.
     */
    public long addFav(File f, String address) {
        // isAvailable opens and closes the database on its own and replaces mDbHelper and mDb.
        // This check must therefore run before the open below, not after it.
        if (!isAvailable(f, address)) {
            open();
            final ContentValues initialValues = new ContentValues();
            initialValues.put(FavTable.NAME, f.getName());
            initialValues.put(FavTable.PATH, f.getPath());
            initialValues.put(FavTable.ADDRESS, address);
            initialValues.put(FavTable.IS_FOLDER, String.valueOf(f.isFolder()));

            long rowId = mDb.insert(FavTable.TABLE_NAME, null, initialValues);
            close();
            return rowId;
        }
        return -1;
    }

    public boolean deleteFav(File f) {
        return deleteFav(f, getAddress());
    }

    public boolean deleteFav(File f, String address) {
        open();
        // Values pass through escape, which quotes them as SQL string literals, because they are
        // concatenated into the where clause.
        boolean removed = mDb.delete(FavTable.TABLE_NAME, FavTable.PATH + "=" + escape(f.getPath()) + " AND " + FavTable.ADDRESS
                + "=" + escape(address), null) > 0;
        close();
        return removed;
    }

    public boolean isAvailable(File f) {
        return isAvailable(f, getAddress());
    }

    public boolean isAvailable(File f, String address) {
        open();
        Cursor c = mDb.query(FavTable.TABLE_NAME, new String[] { FavTable.PATH },
                FavTable.PATH + "=" + escape(f.getPath()) + " AND " + FavTable.ADDRESS + "=" + escape(address), null, null, null,
                null);
        boolean available = c.getCount() > 0;
        c.close();
        close();
        return available;
    }

    public List<File> getAllFavs() {
        return getAllFavs(getAddress());
    }

    public List<File> getAllFavs(String address) {
        final List<File> favs = new ArrayList<File>();
        open();
        final Cursor cursor = mDb.query(FavTable.TABLE_NAME, new String[] { FavTable.NAME, FavTable.PATH, FavTable.IS_FOLDER },
                FavTable.ADDRESS + "=" + escape(address), null, null, null, null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                final String name = cursor.getString(cursor.getColumnIndex(FavTable.NAME));
                final String path = cursor.getString(cursor.getColumnIndex(FavTable.PATH));
                // IS_FOLDER holds "true" or "false" as text, as written by String.valueOf in
                // addFav.
                final boolean isFolder = cursor.getString(cursor.getColumnIndex(FavTable.IS_FOLDER)).equalsIgnoreCase(
                        String.valueOf(true));
                File f = new File(name, path, isFolder);
                favs.add(f);
            }
            cursor.close();
        }
        close();
        // Orders folders first, then by name, using File.compareTo.
        Collections.sort(favs);
        return favs;
    }

    private String getAddress() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ip", "192.168.0.1");
    }

    private String escape(String string) {
        return DatabaseUtils.sqlEscapeString(string);
    }

    public class FavSQLiteHandler extends SQLiteOpenHelper {
        private static final String DB_NAME = "fm_fav";
        private static final int DB_VERSION = 2;

        private FavSQLiteHandler(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + FavTable.TABLE_NAME + " (" + FavTable.KEY + " INTEGER PRIMARY KEY," + FavTable.NAME
                    + " TEXT," + FavTable.PATH + " TEXT," + FavTable.ADDRESS + " TEXT," + FavTable.IS_FOLDER + " TEXT" + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
