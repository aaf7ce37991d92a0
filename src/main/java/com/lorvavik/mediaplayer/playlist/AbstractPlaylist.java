/*
 * Base class for a player's playlist. It keeps the owning player and a set of change listeners,
 * and leaves item access, the adapter, reordering, filtering and the menu actions to subclasses.
 * Subclasses call notifyDataSetChanged after a change; from any other thread it hands itself to
 * the main looper, so listeners run only there.
 */
package com.lorvavik.mediaplayer.playlist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lorvavik.mediaplayer.AbstractMediaPlayer;
import com.lorvavik.mediaplayer.listener.MPPlaylistChangedListener;
import com.lorvavik.remote.theme.PlaylistAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist of a player. Changes are announced to the listeners on the UI thread.
 */
public abstract class AbstractPlaylist<T extends PlaylistItem> {

	private final AbstractMediaPlayer mediaPlayer;
	private final List<MPPlaylistChangedListener> listeners = new ArrayList<MPPlaylistChangedListener>();

	public AbstractPlaylist(AbstractMediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public AbstractMediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void addPlaylistChangedListener(MPPlaylistChangedListener l) {
		// Adding a listener twice leaves one entry, so it is notified once per change.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removePlaylistChangedListener(MPPlaylistChangedListener l) {
		listeners.remove(l);
	}

	public void notifyDataSetChanged() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Loops over a copy, so a listener may add or remove listeners inside
			// onPlaylistChanged without breaking the iteration.
			for (MPPlaylistChangedListener l : new ArrayList<MPPlaylistChangedListener>(listeners))
				l.onPlaylistChanged(this);
		} else {
			// Posts to the main looper and calls itself again there, where it takes the first
			// branch.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	public abstract int getCount();

	public abstract T getItem(int pos);

	public abstract List<T> getList();

	public abstract PlaylistAdapter getAdapter(Context context);

	/**
	 * Moves the item at from to to.
	 */
	public abstract void drop(int from, int to);

	/**
	 * Shows only the items whose search string contains the text.
	 */
	public abstract void filter(String search);

	public abstract void removePlaylistItem(Context context, PlaylistItem... items);

	/**
	 * Replaces the playlist with the given items.
	 */
	public abstract void open(Context context, List<PlaylistItem> items);

	public abstract void onItemClick(Context context, AdapterView<?> adapter, View v, PlaylistItem... items);

	public abstract void save(Context context, MenuItem item);

	public abstract void load(Context context, MenuItem item);

	public abstract void remove(Context context, MenuItem item);

	public abstract void empty(Context context, MenuItem item);
}
