package com.lorvavik.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import at.lorvavik.remote.R;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.mediaplayer.listener.MPImageChangedListener;
import com.lorvavik.mediaplayer.listener.MPMediaChangedListener;
import com.lorvavik.mediaplayer.playlist.AbstractPlaylist;
import com.lorvavik.mediaplayer.playlist.PlaylistItem;
import com.lorvavik.server.connection.AbstractConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * A player on the PC. Subclasses send its commands; this class keeps its status, its listeners and
 * the steps shared by all players.
 */
public abstract class AbstractMediaPlayer {

	/**
	 * Share of the full volume one volume step moves.
	 */
	private static final double VOLUME_STEP = 0.05;

	private Context context;
	private final PlayerStatus status = new PlayerStatus();
	private final List<MPImageChangedListener> imageListeners = new ArrayList<MPImageChangedListener>();
	private String imageUrl = null;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract void init();

	public abstract void playPause();

	public abstract void play();

	public abstract void pause();

	public abstract void stop();

	public abstract void next();

	public abstract void prev();

	public abstract void mute(boolean mute);

	public abstract void shuffle();

	public abstract void repeat();

	public abstract void random(Context context);

	public abstract void toggleFullscreen();

	public abstract void toggleSubtitle();

	public abstract void toggleRatio();

	public abstract void toggleAudio();

	/**
	 * @param val new volume as a share of the maximum, 0 to 1
	 */
	public abstract void setVolumeExecute(double val);

	/**
	 * @param val new position as a share of the length, 0 to 1
	 */
	public abstract void setProgressExecute(double val);

	public abstract void dvd(MPCommand command, int val);

	public abstract void extra(int which);

	public abstract void execute(Context context, MPCommand command);

	/**
	 * Reads the player's state from the PC when online is true; otherwise only advances the
	 * progress locally. Runs off the UI thread. Returns false when the poll failed.
	 */
	public abstract boolean update(boolean online);

	public abstract String getImageUrl(Context context);

	public abstract AbstractConnection getConnection();

	public abstract boolean isConnected(Context context);

	public abstract AbstractPlaylist<? extends PlaylistItem> getPlaylist();

	public abstract List<AbstractIcon> getExtraButtons(Context context);

	public abstract Intent getShareIntent();

	/**
	 * Shows the polled state on the UI thread.
	 */
	public void updateFront(Context context) {
		status.updateMediaChanged();
	}

	public void volumeUp() {
		setVolumeExecute(Math.min(1.0, (double) getVolume() / getMaxVolume() + VOLUME_STEP));
	}

	public void volumeDown() {
		setVolumeExecute(Math.max(0.0, (double) getVolume() / getMaxVolume() - VOLUME_STEP));
	}

	public PlayerStatus getStatus() {
		return status;
	}

	public String getTitle() {
		return status.getTitle();
	}

	public String getSubtitle() {
		return status.getSubtitle();
	}

	public int getMax() {
		return status.getMax();
	}

	public int getVolume() {
		return status.getVolume();
	}

	public int getMaxVolume() {
		return status.getMaxVolume();
	}

	public void setVolume(int volume) {
		status.setVolume(volume);
	}

	public void increaseProgress() {
		status.increaseProgress();
	}

	/**
	 * Tells the image listeners that the cover is now at url.
	 */
	public void updateImage(String url, Context context) {
		imageUrl = url;
		for (MPImageChangedListener l : new ArrayList<MPImageChangedListener>(imageListeners))
			l.onImageChanged(url);
	}

	/**
	 * The extra button at position pos, or null outside the list.
	 */
	public AbstractIcon getExtraButton(Context context, int pos) {
		List<AbstractIcon> list = getExtraButtons(context);
		return list != null && pos >= 0 && pos < list.size() ? list.get(pos) : null;
	}

	/**
	 * Shows the share item when this player has something to share.
	 */
	public void onCreateOptionsMenu(FragmentActivity activity, Menu menu, MenuInflater inflater) {
		Intent share = getShareIntent();
		MenuItem item = menu.findItem(R.id.action_share);
		if (item != null && share != null) {
			item.setVisible(true);
			item.setIntent(Intent.createChooser(share, item.getTitle()));
		}
	}

	public void addMediaChangedListener(MPMediaChangedListener l) {
		status.addMediaChangedListener(l);
	}

	public void removeMediaChangedListener(MPMediaChangedListener l) {
		status.removeMediaChangedListener(l);
	}

	/**
	 * A new listener is told the current cover at once.
	 */
	public void addImageChangedListener(MPImageChangedListener l) {
		if (!imageListeners.contains(l)) {
			imageListeners.add(l);
			if (imageUrl != null)
				l.onImageChanged(imageUrl);
		}
	}

	public void removeImageChangedListener(MPImageChangedListener l) {
		imageListeners.remove(l);
	}
}
