/*
 * Sends YouTube control commands through the simple base player, turning each supported remote
 * action into one short command word for the inherited execute method. getPreCommand supplies the
 * template with a %s slot for that word. This player has no start command and reports no DVD or
 * playlist support. Its extra buttons are a lazily built, cached list of four icons covering
 * jumping back and forward, fullscreen and mute.
 */
package com.lorvavik.remote.win.mediaplayer.video.simple;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.circle.FragmentCircleExtraAdapter;
import com.lorvavik.remote.win.mediaplayer.circle.icon.MediaPlayerBitmapIcon;
import com.lorvavik.remote.win.mediaplayer.classic.FragmentClassicExtraAdapter;

import java.util.ArrayList;
import java.util.List;

public class YoutubeSimpleRemote extends AbstractSimpleWINMediaPlayer {

	@Override
	public String getPreCommand() {
		// The %s slot takes the command word, so String.format with "next" would give
		// "youtube?command=next".
		return "youtube?command=%s";
	};

	@Override
	public void playPause() {
		execute("playpause");
	}

	@Override
	public void stop() {
		execute("stop");
	}

	@Override
	public void next() {
		execute("next");
	}

	@Override
	public void prev() {
		execute("prev");
	}

	/**
	 * back, forward, random, shuffle, repeat, extra and search are left empty, so these actions do
	 * nothing for this player.
	 */
	@Override
	public void back() {
	}

	@Override
	public void forward() {
	}

	@Override
	public void toggleFullscreen() {
		execute("fullscreen");
	}

	@Override
	public void random(Context context) {
	}

	@Override
	public void toggleSubtitle() {
		execute("subtitle");
	}

	@Override
	public void shuffle() {
	}

	@Override
	public void repeat() {
	}

	@Override
	public void toggleRatio() {
		execute("ratio");
	}

	@Override
	public void toggleAudio() {
		execute("audio");
	}

	@Override
	public void extra(int which) {
	}

	@Override
	public void mute(boolean mute) {
		// The mute flag is ignored; every call sends the same "mute" word.
		execute("mute");
	}

	@Override
	public Intent getShareIntent() {
		// No share intent exists here, so callers get null.
		return null;
	}

	@Override
	public void search() {
	}

	@Override
	public void volumeUp() {
		execute("volup");
	}

	@Override
	public void volumeDown() {
		execute("voldown");
	}

	@Override
	public void progressPositive() {
		execute("skipfwd");
	}

	@Override
	public void progressNegative() {
		execute("skipback");
	}

	/**
	 * Empty, so nothing is launched, and the extra-button list has no start entry either.
	 */
	@Override
	public void startPlayer() {
	}

	@Override
	public FragmentStatePagerAdapter getExtraAdapter(FragmentManager fm,
			Context context) {
		return new FragmentCircleExtraAdapter(fm, this, context);
	}

	@Override
	public FragmentStatePagerAdapter getClassicExtraAdapter(FragmentManager fm,
			Context context) {
		return new FragmentClassicExtraAdapter(fm, this, context);
	}

	@Override
	public String getShortcut() {
		return "youtube";
	}

	/**
	 * Cached extra-button list, null until the first getExtraButtons call.
	 */
	List<AbstractIcon> extra;

	@Override
	public List<AbstractIcon> getExtraButtons(Context context) {
		// Built once with labels from the first caller's context; the order is jump back,
		// fullscreen, mute, jump forward.
		if (extra == null) {
			extra = new ArrayList<AbstractIcon>();
			extra.add(new MediaPlayerBitmapIcon(context
					.getString(R.string.jump_back),
					R.drawable.ic_action_remote_jump_back,
					"com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN"));
			extra.add(new MediaPlayerBitmapIcon(context
					.getString(R.string.fullscreen),
					R.drawable.ic_action_remote_fullscreen_on,
					"com.lorvavik.remote.win.mediaplayer.action.FULLSCREEN"));
			extra.add(new MediaPlayerBitmapIcon(context
					.getString(R.string.mute),
					R.drawable.ic_action_remote_volume_mute,
					"com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE"));
			extra.add(new MediaPlayerBitmapIcon(context
					.getString(R.string.jump_fwd),
					R.drawable.ic_action_remote_jump_fwd,
					"com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP"));
		}
		return extra;
	}

	@Override
	public int getName() {
		return R.string.youtube;
	}

	@Override
	public boolean hasDVD() {
		return false;
	}

	@Override
	public boolean hasPlaylist() {
		return false;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_tile_video_youtube_small;
	}

}
