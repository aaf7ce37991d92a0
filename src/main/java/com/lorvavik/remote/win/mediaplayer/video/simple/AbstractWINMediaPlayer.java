/*
 * Adds two things to the generic media player: a playlist stored in a database, and a per-player
 * "play the file" preference keyed by the player's shortcut. Concrete players provide their name,
 * icon, shortcut, action handling and pager adapters for the circle and classic layouts. The DVD,
 * progress and playlist capability checks all default to true, and subclasses can override them.
 */
package com.lorvavik.remote.win.mediaplayer.video.simple;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvavik.mediaplayer.AbstractMediaPlayer;
import com.lorvavik.remote.win.filemanager.playlist.DatabasePlaylist;

public abstract class AbstractWINMediaPlayer extends AbstractMediaPlayer {

	private DatabasePlaylist playlist;

	@Override
	public DatabasePlaylist getPlaylist() {
		if (playlist == null) {
			playlist = new DatabasePlaylist(this);
		}
		return playlist;
	}

	public boolean isPlaybackFile(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The key is built from getShortcut(), so a shortcut of "wmc" reads "playback_wmc". The
		// value defaults to true when it has never been saved.
		return prefs.getBoolean(String.format("playback_%s", getShortcut()), true);
	}

	public void setPlaybackFile(Context context, boolean b) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The key must match the one isPlaybackFile builds. commit() writes the value
		// synchronously before returning.
		prefs.edit().putBoolean(String.format("playback_%s", getShortcut()), b).commit();
	}

	public boolean hasDVD() {
		return true;
	};

	public boolean hasProgress() {
		return true;
	}

	public boolean hasPlaylist() {
		return true;
	}

	public abstract FragmentStatePagerAdapter getExtraAdapter(FragmentManager supportFragmentManager, Context context);

	public abstract FragmentStatePagerAdapter getClassicExtraAdapter(FragmentManager supportFragmentManager, Context context);

	public abstract void handle(Context context, String string);

	public abstract int getName();

	public abstract int getIcon();

	public abstract String getShortcut();

}
