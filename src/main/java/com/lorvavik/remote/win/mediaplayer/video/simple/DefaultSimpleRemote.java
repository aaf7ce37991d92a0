/*
 * Sends commands for the default player on the PC, using the "default?command=%s" pattern. Play
 * and pause are one "playpause" command, so no state is kept on the phone. Back, forward, search,
 * shuffle, repeat, random and extra do nothing. The extra buttons are a fixed, cached list of four
 * slots, and progress is turned off.
 */
package com.lorvavik.remote.win.mediaplayer.video.simple;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.mediaplayer.icon.EmptyIcon;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.circle.FragmentCircleExtraAdapter;
import com.lorvavik.remote.win.mediaplayer.circle.icon.MediaPlayerBitmapIcon;
import com.lorvavik.remote.win.mediaplayer.classic.FragmentClassicExtraAdapter;

import java.util.ArrayList;
import java.util.List;

public class DefaultSimpleRemote extends AbstractSimpleWINMediaPlayer{

	@Override
	public String getPreCommand() {
		return "default?command=%s";
	}

	@Override
	public void back() {
	}
	
	@Override
	public void forward() {
	}

	@Override
	public void search() {
	}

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

	@Override
	public void toggleFullscreen() {
		execute("fullscreen");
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
	public void mute(boolean mute) {
		execute("mute");
	}

	@Override
	public void random(Context context) {
	}

	@Override
	public void extra(int which) {
	}

	@Override
	public Intent getShareIntent() {
		return null;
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

	@Override
	public void startPlayer() {
		// Calls the connection directly, so the command pattern is not applied.
		getConnection().execute("start?player=default");
		
	}

	@Override
	public FragmentStatePagerAdapter getExtraAdapter(FragmentManager fm,
			Context context) {
		return new FragmentCircleExtraAdapter(fm, this, context);
	}

	@Override
	public FragmentStatePagerAdapter getClassicExtraAdapter(
			FragmentManager fm, Context context) {
		return new FragmentClassicExtraAdapter(fm, this, context);
	}

	@Override
	public String getShortcut() {
		return "default";
	}

	List<AbstractIcon> extra;
	@Override
	public List<AbstractIcon> getExtraButtons(Context context) {
		// The list is built once per instance and is not read from preferences.
		if(this.extra == null){
			extra = new ArrayList<AbstractIcon>();
			// Blank EmptyIcon entries fill the first and last of the four slots, leaving mute and
			// start in the middle.
			extra.add(new EmptyIcon(""));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.mute), R.drawable.ic_action_remote_volume_mute, "com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.start_program), R.drawable.ic_action_remote_power, "com.lorvavik.remote.win.mediaplayer.action.START_MEDIA_PLAYER"));
			extra.add(new EmptyIcon(""));
		}
		return this.extra;
	}

	@Override
	public int getName() {
		return R.string.default_remote;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_tile_video_default_small;
	}

	@Override
	public boolean hasProgress() {
		// Returning false tells callers this player shows no progress.
		return false;
	}
}
