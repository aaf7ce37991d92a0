/*
 * A mutable holder for one playlist track, filled through the full constructor or the setters and
 * read through the getters; it checks nothing itself. The no-argument constructor leaves every
 * string empty, selected false and the numbers zero.
 */
package at.lorvavik.mediaplayer;

/** A track of a player's playlist: its texts, rating, length, the player's id for it and its path. */
public class PlaylistItem {
	/**
	 * With these defaults, a no-argument item returns "" from every string getter. The full
	 * constructor stores whatever it is given, including null.
	 */
	private String name = "", subTitle = "", subsubTitle = "", id = "", path = "";
	private boolean selected;
	private int rating, time, imageResource;

	public PlaylistItem() {
	}

	/**
	 * Sets every field except imageResource, which stays 0 until setImageResource is called.
	 */
	public PlaylistItem(String name, String subTitle, String subsubTitle, boolean selected, int rating, int time,
			String id, String path) {
		this.name = name;
		this.subTitle = subTitle;
		this.subsubTitle = subsubTitle;
		this.selected = selected;
		this.rating = rating;
		this.time = time;
		this.id = id;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSubsubTitle() {
		return subsubTitle;
	}

	public void setSubsubTitle(String subsubTitle) {
		this.subsubTitle = subsubTitle;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}
}
