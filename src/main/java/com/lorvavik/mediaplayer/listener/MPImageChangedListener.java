package com.lorvavik.mediaplayer.listener;

/**
 * Callback that receives the URL of a changed image.
 */
public interface MPImageChangedListener {
	public void onImageChanged(String url);
}
