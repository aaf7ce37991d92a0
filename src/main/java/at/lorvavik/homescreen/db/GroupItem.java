package at.lorvavik.homescreen.db;

/** A group (category) of the home screen's list. */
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
