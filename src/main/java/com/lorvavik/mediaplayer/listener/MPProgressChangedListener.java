package com.lorvavik.mediaplayer.listener;

/**
 * Callback that receives a progress value and the maximum it runs to.
 */
public interface MPProgressChangedListener {
	public void onProgressChanged(int progress, int max);
}
