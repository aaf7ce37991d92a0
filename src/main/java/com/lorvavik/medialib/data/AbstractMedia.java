package com.lorvavik.medialib.data;

/**
 * One item of a media listing (a remote, a comment, a category). Subclasses are filled by Gson.
 */
public abstract class AbstractMedia {

	/**
	 * True when the search text matches this item; used by the search filter.
	 */
	protected abstract boolean containsText(String text);

	public String getName() {
		return "";
	}

	/**
	 * Whether the item is one of the user's favourites; the favourites filter keeps only those.
	 */
	public boolean isFavorite() {
		return false;
	}
}
