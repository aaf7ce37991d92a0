/*
 * Abstract playlist adapter base that only passes the context on to AbstractPlaylistAdapter.
 */
package at.lorvavik.widget.video.mp;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;

public abstract class AbstractPlaylistAdapterDB extends AbstractPlaylistAdapter {

	public AbstractPlaylistAdapterDB(Context context) {
		super(context);
	}
}
