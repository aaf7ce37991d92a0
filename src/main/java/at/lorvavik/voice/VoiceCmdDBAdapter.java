/*
 * Stores pairs of recognized text and command in one SQLite table and answers lookups in both
 * directions. Every public query method opens a fresh helper and database itself and closes it
 * before returning, so callers need not call open or close. Text uniqueness is kept only by
 * addText checking isAvailable first, not by the schema.
 */
package at.lorvavik.voice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceCmdDBAdapter {
	private SQLiteDatabase mDb;
	private VoiceCmdSQLiteHandler mDbHelper;
	private final Context context;

	public VoiceCmdDBAdapter(Context ctx) {
		this.context = ctx;
	}

	public VoiceCmdDBAdapter open() throws SQLException {
		mDbHelper = new VoiceCmdSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	// add a voice text with its command, unless the text is already stored
	public long addText(String cmd, String text) {
		// Stays -1 when the text is already stored; SQLiteDatabase.insert also returns -1 on
		// failure.
		long id = -1;
		// isAvailable opens and closes the database on its own before this method opens it again.
		if (!isAvailable(text)) {
			open();
			ContentValues initialValues = new ContentValues();
			initialValues.put(VoiceCmdTable.CMD, cmd);
			initialValues.put(VoiceCmdTable.TEXT, text);
			id = mDb.insert(VoiceCmdTable.TABLE_NAME, null, initialValues);
			close();
		}
		return id;
	}

	public boolean deleteText(String text) {
		open();
		// Deletes every row with this text and reports true when at least one was removed.
		boolean row = mDb.delete(VoiceCmdTable.TABLE_NAME, VoiceCmdTable.TEXT
				+ "=?", new String[] { String.valueOf(text) }) > 0;
		close();
		return row;
	}

	public boolean isAvailable(String text) {
		open();
		Cursor c = mDb.query(VoiceCmdTable.TABLE_NAME,
				new String[] { VoiceCmdTable.TEXT }, VoiceCmdTable.TEXT + "=?",
				new String[] { String.valueOf(text) }, null, null, null);
		boolean available = ((c.getCount() > 0) ? true : false);
		c.close();
		close();
		return available;
	}

	/**
	 * Falls back to the text itself when no row matches, which VoiceCmd relies on to detect
	 * unmapped input; with several matching rows, the first returned is used.
	 */
	public String getCommand(String text) {
		String cmd= text;
		open();
		Cursor c = mDb.query(VoiceCmdTable.TABLE_NAME,
				new String[] { VoiceCmdTable.CMD }, VoiceCmdTable.TEXT + "=?",
				new String[] { String.valueOf(text) }, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			cmd = c.getString(c.getColumnIndex(VoiceCmdTable.CMD));
		}
		c.close();
		close();
		return cmd;
	}
	public List<String> getAllTexts(String cmd) {
		List<String> list = new ArrayList<String>();
		open();

		Cursor c = mDb.query(VoiceCmdTable.TABLE_NAME,
				new String[] { VoiceCmdTable.TEXT }, VoiceCmdTable.CMD + "=?",
				new String[] { String.valueOf(cmd) }, null, null, null);

		if (c != null) {
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop adds
			// nothing.
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				String text = c.getString(c
						.getColumnIndex(VoiceCmdTable.TEXT));

				list.add(text);

				c.moveToNext();
			}
			c.close();
		}
		close();
		// Sorted by String natural order.
		Collections.sort(list);
		return list;
	}

	public List<VoiceCmd> getVCmds() {
		List<VoiceCmd> list = new ArrayList<VoiceCmd>();
		open();

		Cursor c = mDb.query(VoiceCmdTable.TABLE_NAME,
				new String[] { VoiceCmdTable.TEXT }, null, null, null, null,
				null);

		if (c != null) {
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				String text = c.getString(c
						.getColumnIndex(VoiceCmdTable.TEXT));

				// Each VoiceCmd is stamped with the current time, not the time it was stored.
				list.add(new VoiceCmd(text));

				c.moveToNext();
			}
			c.close();
		}
		close();
		return list;
	}

	public class VoiceCmdSQLiteHandler extends SQLiteOpenHelper {
		private static final int DB_VERSION = 2;
		private static final String DB_NAME = "rm_voice";

		private VoiceCmdSQLiteHandler(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Columns are _id, cmd and text, with no unique constraint on text.
			String sql = "CREATE TABLE " + VoiceCmdTable.TABLE_NAME + " ("
					+ VoiceCmdTable.KEY + " INTEGER PRIMARY KEY,"
					+ VoiceCmdTable.CMD + " TEXT," + VoiceCmdTable.TEXT
					+ " TEXT);";

			db.execSQL(sql);
		}

		/**
		 * Empty, so moving to a new DB_VERSION keeps the existing table unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
