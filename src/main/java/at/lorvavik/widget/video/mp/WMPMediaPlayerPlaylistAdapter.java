/*
 * Playlist adapter built on AbstractPlaylistAdapter whose isPlaying check returns false for every
 * item, so no entry counts as playing.
 */
package at.lorvavik.widget.video.mp;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlaylistItem;

public class WMPMediaPlayerPlaylistAdapter extends AbstractPlaylistAdapter {

	public WMPMediaPlayerPlaylistAdapter(Context context) {
		super(context);
	}

	@Override
	public boolean isPlaying(PlaylistItem pi) {		
		return false;
	}

}
