package com.lorvavik.server.util;

import android.content.Context;

import com.lorvavik.server.connection.AbstractConnection;

/**
 * A PC server the app can talk to. Two servers compare as 0 when they are of the same kind and
 * reach the same machine (see {@link #getKey()}); the name and the database id do not count.
 */
public abstract class AbstractServer implements Comparable<AbstractServer> {

	private long id = -1;
	private String name = "";
	private String address = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address == null ? "" : address.trim();
	}

	/**
	 * The connection to this server; a new one each call, so it always holds the current values.
	 */
	public abstract AbstractConnection getConnection(Context context);

	/**
	 * String resource naming the kind of connection.
	 */
	public abstract int getTitle();

	/**
	 * Drawable resource of the kind of connection.
	 */
	public abstract int getIcon();

	protected String getKey() {
		return getClass().getName() + "|" + getAddress();
	}

	@Override
	public int compareTo(AbstractServer another) {
		return getKey().compareTo(another.getKey());
	}
}
