package com.lorvavik.mediaplayer.listener;

import com.lorvavik.mediaplayer.playlist.AbstractPlaylist;
import com.lorvavik.mediaplayer.playlist.PlaylistItem;

/**
 * Callback that receives the playlist whose content has changed, whatever its item type.
 */
public interface MPPlaylistChangedListener {
	public void onPlaylistChanged(AbstractPlaylist<? extends PlaylistItem> playlist);
}
