package com.lorvavik.homescreen.db;

/**
 * A category of the drawer's list: its id (the HomeItem cat_id) and its title.
 */
public class GroupItem {

	private final int id;
	private final String title;

	public GroupItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
