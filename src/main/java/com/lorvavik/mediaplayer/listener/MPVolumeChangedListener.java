package com.lorvavik.mediaplayer.listener;

/**
 * Callback that receives the current volume and the largest volume value.
 */
public interface MPVolumeChangedListener {
	public void onVolumeChanged(int volume, int maxVolume);
}
