/*
 * Stores home items in SQLite: table global holds full item rows found by key, and table local
 * holds key_ref references whose _id order is the user's home screen order. Every database method
 * takes the static dbLock, opens a new helper, works, and closes it, so calls from any instance or
 * thread run one at a time. Text fields are URL-encoded on write and decoded on read. getLocal and
 * getHomeItem(String) resolve keys through the private getHomeItem(int), which needs mDb already
 * open under the lock.
 */
package at.lorvavik.homescreen.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.homescreen.util.Resizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeDBAdapter {
	/**
	 * First value handed out by getNextExtraKey; the counter lives in default shared preferences
	 * under EXTRA_STRING.
	 */
	private static final int EXTRA_START = 1024;
	private static final String EXTRA_STRING = "EXTRA_ID";
	/**
	 * Static, so all HomeDBAdapter instances share one lock.
	 */
	private static final Object dbLock = new Object();

	public class HomeSQLiteHandler extends SQLiteOpenHelper {

		private static final String DB_NAME = "databaseHomescreen";
		private static final int DB_VERSION = 3;

		private HomeSQLiteHandler(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE global (_id INTEGER PRIMARY KEY,"
					+ "key INTEGER,"
					+ "broadcast INTEGER,"
					+ "type INTEGER,"
					+ "name TEXT,"
					+ "icon INTEGER,"
					+ "icon_big INTEGER,"
					+ "category TEXT,"
					+ "action TEXT,"
					+ "data TEXT,"
					+ "uri TEXT,"
					+ "component TEXT,"
					+ "address TEXT,"
					+ "color TEXT,"
					+ "classname TEXT,"
					+ "cat_id INTEGER,"
					+ "extra TEXT);");

			// One row per item on the local home screen; key_ref points at global.key.
			db.execSQL("CREATE TABLE local (_id INTEGER PRIMARY KEY,"
					+ "key_ref INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private final Context context;

	private SQLiteDatabase mDb;
	private HomeSQLiteHandler mDbHelper;
	private boolean close = true;

	public HomeDBAdapter(Context ctx) {
		this.context = ctx;
	}

	public HomeDBAdapter(Context ctx, boolean close) {
		this.context = ctx;
		this.close = close;
	}

	/**
	 * A new helper is made on each call, and close releases it again.
	 */
	public HomeDBAdapter open() throws SQLException {
		mDbHelper = new HomeSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * If open was never called, mDbHelper is null and the exception from close is swallowed.
	 */
	public void close() {
		try {
			mDbHelper.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Replaces any row with the same key by delete then insert, so the item gets a new global _id
	 * set on it; insert returns -1 on failure, which is then stored as the id.
	 */
	public HomeItem addGlobal(HomeItem HomeItem) {
		synchronized (dbLock) {
			open();
			HomeItem dbItem = getHomeItem(HomeItem.getKey());
			if (dbItem != null) {
				mDb.delete("global", "key=" + dbItem.getKey(), null);
			}
			ContentValues initialValues = new ContentValues();
			initialValues.put("name", encode(HomeItem.getName()));
			initialValues.put("type", HomeItem.getType().toInt());
			initialValues.put("key", HomeItem.getKey());
			initialValues.put("broadcast", HomeItem.isBroadcast() ? 1 : 0);
			initialValues.put("icon", HomeItem.getIcon());
			initialValues.put("category", HomeItem.getCategory());
			initialValues.put("component", HomeItem.getComponent());
			initialValues.put("icon_big", HomeItem.getIconBig());
			initialValues.put("action", encode(HomeItem.getAction()));
			initialValues.put("uri", encode(HomeItem.getUriAsString()));
			initialValues.put("address", HomeItem.getAddress());
			initialValues.put("classname", encode(HomeItem.getClassName()));
			initialValues.put("extra", encode(HomeItem.getExtraAsString()));
			initialValues.put("cat_id", HomeItem.getCatId());

			long ID = mDb.insert("global", null, initialValues);

			HomeItem.setId(ID);
			close();
			return HomeItem;
		}
	}

	/**
	 * Local references are deleted first; the result is true only if a global row was removed.
	 */
	public boolean deleteGlobal(HomeItem HomeItem) {
		synchronized (dbLock) {
			open();

			boolean result = false;
			int count_local = mDb.delete("local", "key_ref="
					+ HomeItem.getKey(), null);
			if (mDb.delete("global", "key=" + HomeItem.getKey(), null) > 0) {
				result = true;
			}
			close();
			return result;
		}
	}

	public boolean deleteGlobal(HomeItem.TYPE type) {
		synchronized (dbLock) {
			open();

			String where = "type=" + type.toInt();
			// For ALL the where clause is null, which deletes every global row.
			if (type.toInt() == HomeItem.TYPE.ALL.toInt()) {
				where = null;
			}
			boolean ret = (mDb.delete("global", where, null) > 0);
			close();
			return ret;
		}
	}

	/**
	 * Writes the item to both tables, so its id ends as the local row id; icon files are made only
	 * when icon is nonzero.
	 */
	public void add(Context ctx, HomeItem hi, int icon, int icon_small) {
		addGlobal(hi);
		addLocal(hi);
		if (icon != 0) {
			File fileTile = FileUtil.getHomeScreenTile(ctx, hi, true);
			File fileSmall = FileUtil.getHomeScreenSmall(ctx, hi, true);

			createFileIcon(ctx, fileTile, hi, icon, true);
			createFileIcon(ctx, fileSmall, hi, icon_small, false);
		}
	}

	/**
	 * Decodes the resource at its own size in ARGB_8888, writes it as PNG, and closes the stream
	 * before resizing so the resizer reads a complete file; any failure is printed and swallowed,
	 * and the second close in finally is harmless.
	 */
	private void createFileIcon(Context ctx, File f, HomeItem hi, int icon,
			boolean isTile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = false;

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), icon,
				options);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);

			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			if (isTile) {
				Resizer.resizeTile(ctx, f);
			} else {
				Resizer.resizeSmall(ctx, f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public HomeItem addLocal(HomeItem HomeItem) {
		synchronized (dbLock) {
			open();
			ContentValues initialValues = new ContentValues();
			initialValues.put("key_ref", HomeItem.getKey());

			long ID = mDb.insert("local", null, initialValues);
			// Overwrites the item's id with this local row id, which removeLocal later deletes by.
			HomeItem.setId(ID);

			close();
			return HomeItem;
		}
	}
	
	public void addLocal(int key){
		synchronized (dbLock) {
			open();
			ContentValues initialValues = new ContentValues();
			initialValues.put("key_ref", key);

			mDb.insert("local", null, initialValues);

			close();
		}
	}

	public boolean removeLocal(HomeItem HomeItem) {
		synchronized (dbLock) {
			open();
			// Deletes by local _id, so hi must carry the id set by getLocal or addLocal, not its
			// global id.
			boolean done = mDb.delete("local", "_id=" + HomeItem.getId(), null) > 0;
			close();
			return done;
		}
	}

	public boolean deleteAllLocal() {
		synchronized (dbLock) {
			open();
			boolean done = mDb.delete("local", null, null) > 0;
			close();
			return done;
		}
	}

	/**
	 * Get all items of the given type whose address is the given ip, empty
	 * or '*'
	 */
	public List<HomeItem> getGlobal(HomeItem.TYPE type, String ip) {
		List<HomeItem> list = new ArrayList<HomeItem>();
		synchronized (dbLock) {

			// Example: a type whose value is 2 with an ip gives "type=2 AND (address=? OR
			// address='' OR address='*')" with the ip as the one argument; ALL with an ip gives
			// just the bracketed part.
			String where = "type=" + type.toInt();
			if (type.toInt() == HomeItem.TYPE.ALL.toInt()) {
				where = null;
			}
			String[] whereArgs = null;
			if (ip != null) {
				where = where != null ? where + " AND " : "";
				where += "(address=? OR address='' OR address='*')";
				whereArgs = new String[] { String.valueOf(ip) };
			}

			open();
			HomeItem hi = null;
			Cursor cursor = mDb.query(
					"global",
					new String[] { "_id", "key", "broadcast", "type", "name",
							"category", "component", "address", "icon", "icon_big",
							"action", "uri", "classname", "cat_id", "extra" }, where,
					whereArgs, null, null, "_id");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Here the id is the global _id, while getLocal sets the local one.
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int key = cursor.getInt(cursor.getColumnIndex("key"));
					HomeItem.TYPE _type = HomeItem.TYPE.getType(cursor
							.getInt(cursor.getColumnIndex("type")));
					boolean isBroadcast = cursor.getInt(cursor.getColumnIndex("broadcast")) > 0;
					String name = decode(cursor.getString(cursor
							.getColumnIndex("name")));
					int icon = cursor.getInt(cursor.getColumnIndex("icon"));
					int icon_big = cursor
							.getInt(cursor.getColumnIndex("icon_big"));
					String action = decode(cursor.getString(cursor
							.getColumnIndex("action")));
					String uri = decode(cursor.getString(cursor
							.getColumnIndex("uri")));
					String className = decode(cursor.getString(cursor
							.getColumnIndex("classname")));
					String extra = decode(cursor.getString(cursor
							.getColumnIndex("extra")));
					String category = decode(cursor.getString(cursor
							.getColumnIndex("category")));
					String component = decode(cursor.getString(cursor
							.getColumnIndex("component")));
					String address = decode(cursor.getString(cursor
							.getColumnIndex("address")));
					int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));

					hi = new HomeItem(id, name, icon, icon_big, action, uri,
							className, extra, catId, key, _type, isBroadcast, category,
							component);
					hi.setAddress(address);

					list.add(hi);
				}
				cursor.close();
			}
			close();
		}
		return list;
	}

	public List<HomeItem> getGlobal(HomeItem.TYPE type) {
		// Without an ip the items of every address are returned.
		return getGlobal(type, null);
	}

	/**
	 * Returns items in local _id order, each with its local row id; references whose key has no
	 * global row are skipped.
	 */
	public List<HomeItem> getLocal() {
		List<HomeItem> list = new ArrayList<HomeItem>();
		synchronized (dbLock) {
			open();
			HomeItem hi = null;
			Cursor cursorLocal = mDb.query("local", new String[] { "_id",
					"key_ref" }, null, null, null, null, "_id");
			if (cursorLocal != null) {
				while (cursorLocal.moveToNext()) {
					int id = cursorLocal.getInt(cursorLocal
							.getColumnIndex("_id"));
					int refKey = cursorLocal.getInt(cursorLocal
							.getColumnIndex("key_ref"));
					// The private lookup uses mDb opened just above while dbLock is held.
					hi = getHomeItem(refKey);
					if (hi != null) {
						hi.setId(id);
						list.add(hi);
					}
				}
				cursorLocal.close();
			}
			close();
		}
		return list;
	}

	/**
	 * Returns null when key is not a number or no global row has that key.
	 */
	public HomeItem getHomeItem(String key) {
		synchronized (dbLock) {
			open();
			HomeItem hi = null;
			try {
				int _key = Integer.parseInt(key);
				hi = getHomeItem(_key);
			} catch (Exception ex) {
			}
			close();

			return hi;
		}
	}

	/**
	 * Callers must hold dbLock and have mDb open; if several rows share the key only the first is
	 * used, and the item's id is its global _id.
	 */
	private HomeItem getHomeItem(int key) {
		HomeItem hi = null;
		Cursor cursor = mDb
				.query("global",
						new String[] { "_id", "name", "broadcast", "type",
								"icon", "icon_big", "action", "uri",
								"classname", "category", "component",
								"address", "cat_id", "extra" }, "key=" + key,
						null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			HomeItem.TYPE type = HomeItem.TYPE.getType(cursor.getInt(cursor
					.getColumnIndex("type")));
			boolean isBroadcast = cursor.getInt(cursor.getColumnIndex("broadcast")) > 0;
			String name = decode(cursor.getString(cursor
					.getColumnIndex("name")));
			int icon = cursor.getInt(cursor.getColumnIndex("icon"));
			int icon_big = cursor.getInt(cursor.getColumnIndex("icon_big"));
			String action = decode(cursor.getString(cursor
					.getColumnIndex("action")));
			String uri = decode(cursor.getString(cursor.getColumnIndex("uri")));
			String className = decode(cursor.getString(cursor
					.getColumnIndex("classname")));
			String extra = decode(cursor.getString(cursor
					.getColumnIndex("extra")));
			int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
			String category = decode(cursor.getString(cursor
					.getColumnIndex("category")));
			String component = decode(cursor.getString(cursor
					.getColumnIndex("component")));
			String address = decode(cursor.getString(cursor
					.getColumnIndex("address")));

			hi = new HomeItem(id, name, icon, icon_big, action, uri, className,
					extra, catId, key, type, isBroadcast, category, component);
			hi.setAddress(address);
		}
		if (cursor != null) {
			cursor.close();
		}

		return hi;
	}

	public boolean existLocal(HomeItem hi) {
		synchronized (dbLock) {

			open();

			boolean exists = false;

			Cursor cursor = mDb.query("local", new String[] { "_id", "key_ref" },
					"key_ref=" + hi.getKey(), null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					exists = true;
				}
				cursor.close();
			}
			close();

			return exists;
		}
	}

	/**
	 * Example: on first use it returns 1024 and stores 1025; the next call returns 1025. It does
	 * not take dbLock.
	 */
	public static int getNextExtraKey(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int nextId = prefs.getInt(EXTRA_STRING, EXTRA_START);
		prefs.edit().putInt(EXTRA_STRING, nextId + 1).commit();

		return nextId;
	}

	/**
	 * Example: "My App" is stored as "My+App"; decode turns it back.
	 */
	public String encode(String s) {
		try {
			s = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	public String decode(String s) {
		// A null column thus comes back as the text "null", not as null.
		if (s == null) {
			s = "null";
		}
		try {
			s = URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
}
