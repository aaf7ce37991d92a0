package com.lorvavik.remote.theme;

/**
 * A page that names itself: the string resource of its title.
 */
public interface ITitle {
	public int getTitle();
}
