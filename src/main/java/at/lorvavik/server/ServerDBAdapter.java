/*
 * Stores PC servers in the SQLite table "server" of server.db through an SQLiteOpenHelper.
 * createServer, updateServer, deleteServer and fetchAllServer use the db field, so the caller must
 * call open() before them and close() after. fetchAllServerList and fetchServer open and close the
 * database themselves, and afterwards db refers to a closed database until open() runs again.
 * values and toServer map Server objects to rows and back by fixed column positions.
 */
package at.lorvavik.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The saved PC servers (SQLite table "server"). */
public class ServerDBAdapter {

	private static final String DATABASE = "server.db";
	private static final String TABLE = "server";
	/**
	 * These are the query columns in order, and toServer reads them by position (0 is _id, 8 is
	 * is_bluetooth), so adding or reordering columns means updating toServer.
	 */
	private static final String[] COLUMNS = { "_id", "name", "ip", "tcp_port", "udp_port", "mac", "user", "password",
			"is_bluetooth" };

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// This is schema version 1; onUpgrade is empty, so raising the version leaves the
			// existing table as it is.
			super(context, DATABASE, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every field, the flag included, is TEXT; AUTOINCREMENT gives each new row a fresh
			// _id.
			db.execSQL("CREATE TABLE server (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ip TEXT, tcp_port TEXT, "
					+ "udp_port TEXT, mac TEXT, user TEXT, password TEXT, is_bluetooth TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private final Helper helper;
	private SQLiteDatabase db;

	public ServerDBAdapter(Context context) {
		helper = new Helper(context);
	}

	public ServerDBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public Cursor fetchAllServer() {
		// The rows are sorted by name, and the caller must close the returned cursor.
		return db.query(TABLE, COLUMNS, null, null, null, null, "name");
	}

	/** All servers; opens and closes the database itself. */
	public List<Server> fetchAllServerList() {
		open();
		List<Server> list = new ArrayList<Server>();
		Cursor c = fetchAllServer();
		while (c.moveToNext()) list.add(toServer(c));
		c.close();
		close();
		return list;
	}

	/** The server with the id, or null; opens and closes the database itself. */
	public Server fetchServer(int id) {
		open();
		Cursor c = db.query(TABLE, COLUMNS, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		// When moveToFirst returns false, no row has this id and the method returns null.
		Server s = c.moveToFirst() ? toServer(c) : null;
		c.close();
		close();
		return s;
	}

	public long createServer(Server s) {
		// values leaves out _id, so the database assigns it and the -1 id of a new Server is
		// ignored; insert returns the new row id, or -1 on error.
		return db.insert(TABLE, null, values(s));
	}

	public boolean updateServer(Server s) {
		// The row is matched by s.getId(), and the method returns false when no row has that id.
		return db.update(TABLE, values(s), "_id = ?", new String[] { String.valueOf(s.getId()) }) > 0;
	}

	public boolean deleteServer(int key) {
		return db.delete(TABLE, "_id = ?", new String[] { String.valueOf(key) }) > 0;
	}

	private static ContentValues values(Server s) {
		ContentValues v = new ContentValues();
		v.put("name", s.getName());
		v.put("ip", s.getIP());
		v.put("tcp_port", s.getPortTCP());
		v.put("udp_port", s.getPortUDP());
		v.put("mac", s.getMAC());
		v.put("user", s.getUser());
		v.put("password", s.getPassword());
		// The flag is stored as the text "true" or "false", which toServer reads back with
		// "true".equals.
		v.put("is_bluetooth", String.valueOf(s.isBluetooth()));
		return v;
	}

	private static Server toServer(Cursor c) {
		// Column 8 becomes the bluetooth argument, which the Server constructor takes before user
		// (column 6) and password (column 7).
		return new Server(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
				"true".equals(c.getString(8)), c.getString(6), c.getString(7));
	}
}
