package com.lorvavik.mediaplayer.listener;

/**
 * Callback that receives the new title and subtitle of the media.
 */
public interface MPMediaChangedListener {
	public void onMediaChanged(String title, String subtitle);
}
