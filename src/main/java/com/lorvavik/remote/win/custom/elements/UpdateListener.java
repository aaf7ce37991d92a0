package com.lorvavik.remote.win.custom.elements;

/**
 * Callback that receives the new height and width of the custom remote's pager.
 */
public interface UpdateListener {

	void update(int height, int width);
}
