package com.lorvavik.server.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.BluetoothServer;
import com.lorvavik.server.util.WifiServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved PC servers. Each change is announced with the local broadcast {@link #ACTION_REFRESH}
 * so that open server lists reload.
 */
public class ServerDBAdapter {

	public static final String ACTION_REFRESH = "com.lorvavik.server.action.REFRESH";

	private static final String DATABASE_NAME = "servers.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "server";

	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String CLASS = "server_class";
	public static final String ADDRESS = "ip";
	public static final String TCP = "tcp_port";
	public static final String UDP = "udp_port";
	public static final String MAC = "mac";
	public static final String USER = "user";
	public static final String PASSWORD = "password";

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME
					+ " TEXT, " + CLASS + " TEXT, " + ADDRESS + " TEXT, " + TCP + " INTEGER, " + UDP + " INTEGER, "
					+ MAC + " TEXT, " + USER + " TEXT, " + PASSWORD + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private final Context context;
	private final Helper helper;

	public ServerDBAdapter(Context context) {
		this.context = context.getApplicationContext();
		this.helper = new Helper(this.context);
	}

	public List<AbstractServer> getServers() {
		List<AbstractServer> list = new ArrayList<AbstractServer>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE, null, null, null, null, null, ID);
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		}
		finally {
			c.close();
			db.close();
		}
		return list;
	}

	private static AbstractServer read(Cursor c) {
		AbstractServer server;
		if (BluetoothServer.class.getName().equals(c.getString(c.getColumnIndex(CLASS)))) {
			server = new BluetoothServer();
		}
		else {
			WifiServer wifi = new WifiServer();
			wifi.setTcp(c.getInt(c.getColumnIndex(TCP)));
			wifi.setUdp(c.getInt(c.getColumnIndex(UDP)));
			wifi.setMacAddress(c.getString(c.getColumnIndex(MAC)));
			wifi.setUser(c.getString(c.getColumnIndex(USER)));
			wifi.setPassword(c.getString(c.getColumnIndex(PASSWORD)));
			server = wifi;
		}
		server.setId(c.getLong(c.getColumnIndex(ID)));
		server.setName(c.getString(c.getColumnIndex(NAME)));
		server.setAddress(c.getString(c.getColumnIndex(ADDRESS)));
		return server;
	}

	private static ContentValues values(AbstractServer server) {
		ContentValues v = new ContentValues();
		v.put(NAME, server.getName());
		v.put(CLASS, server.getClass().getName());
		v.put(ADDRESS, server.getAddress());
		if (server instanceof WifiServer) {
			WifiServer wifi = (WifiServer) server;
			v.put(TCP, wifi.getTcp());
			v.put(UDP, wifi.getUdp());
			v.put(MAC, wifi.getMacAddress());
			v.put(USER, wifi.getUser());
			v.put(PASSWORD, wifi.getPassword());
		}
		return v;
	}

	/**
	 * Stores a new server and gives it its id.
	 */
	public long add(AbstractServer server) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			server.setId(db.insert(TABLE, null, values(server)));
		}
		finally {
			db.close();
		}
		notifyChanged();
		return server.getId();
	}

	public void update(AbstractServer server) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.update(TABLE, values(server), ID + " = ?", new String[] { String.valueOf(server.getId()) });
		}
		finally {
			db.close();
		}
		notifyChanged();
	}

	public void delete(AbstractServer server) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete(TABLE, ID + " = ?", new String[] { String.valueOf(server.getId()) });
		}
		finally {
			db.close();
		}
		notifyChanged();
	}

	private void notifyChanged() {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH));
	}
}
