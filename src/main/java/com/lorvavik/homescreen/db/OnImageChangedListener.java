/*
 * Callback receiving the HomeItem whose image changed, registered through addImageChangedListener.
 */
package com.lorvavik.homescreen.db;

public interface OnImageChangedListener {
	void onImageChanged(HomeItem hi);
}
