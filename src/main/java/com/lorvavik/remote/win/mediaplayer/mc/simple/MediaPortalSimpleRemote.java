/*
 * Remote-control profile for MediaPortal, with the same command words as the Boxee profile but the
 * "mediaportal?command=%s" pattern from getPreCommand(). Each player action maps to one word
 * passed to the inherited execute(). Shuffle, repeat, random, extra, back, forward and search send
 * nothing. Extra buttons are built once and cached for the circle and classic adapters. The
 * long-press dialog differs from Boxee's only in its fourth choice, which sends "menu".
 */
package com.lorvavik.remote.win.mediaplayer.mc.simple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvavik.mediaplayer.MPCommand;
import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.circle.FragmentCircleExtraAdapter;
import com.lorvavik.remote.win.mediaplayer.circle.icon.MediaPlayerBitmapIcon;
import com.lorvavik.remote.win.mediaplayer.classic.FragmentClassicExtraAdapter;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractSimpleWINMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class MediaPortalSimpleRemote extends AbstractSimpleWINMediaPlayer {

	/**
	 * Cached extra-button list, null until getExtraButtons first fills it.
	 */
	List<AbstractIcon> extra;

	@Override
	public String getPreCommand() {
		return "mediaportal?command=%s";
	}

	@Override
	public void playPause() {
		this.execute("playpause");
	}

	@Override
	public void stop() {
		this.execute("stop");
	}

	@Override
	public void next() {
		this.execute("next");
	}

	@Override
	public void prev() {
		this.execute("prev");
	}

	@Override
	public void toggleFullscreen() {
		this.execute("fullscreen");
	}

	@Override
	public void toggleSubtitle() {
		this.execute("subtitle");
	}

	@Override
	public void shuffle() {
	}

	@Override
	public void repeat() {

	}

	@Override
	public void toggleRatio() {
		this.execute("ratio");
	}

	@Override
	public void toggleAudio() {
		this.execute("audio");
	}

	@Override
	public void mute(boolean flag) {
		// The flag is not read: each call sends the same "mute" word, whatever state is asked for.
		this.execute("mute");
	}

	@Override
	public void random(Context context) {
	}

	@Override
	public void extra(int which) {
	}

	@Override
	public Intent getShareIntent() {
		// This player has no share action, so callers get null.
		return null;
	}

	@Override
	public void volumeUp() {
		this.execute("volup");
	}

	@Override
	public void volumeDown() {
		this.execute("voldown");
	}

	@Override
	public void progressPositive() {
		// The progress buttons map to the seek words "skipfwdl" and "skipbackl".
		this.execute("skipfwdl");
	}

	@Override
	public void progressNegative() {
		this.execute("skipbackl");
	}

	@Override
	public void startPlayer() {
		// Uses the connection directly with a full path naming the player "mp", instead of a
		// command word through execute().
		getConnection().execute("start?player=mp");
	}

	@Override
	public FragmentStatePagerAdapter getExtraAdapter(FragmentManager fm, Context context) {
		return new FragmentCircleExtraAdapter(fm, this, context);
	}

	@Override
	public FragmentStatePagerAdapter getClassicExtraAdapter(FragmentManager fm, Context context) {
		return new FragmentClassicExtraAdapter(fm, this, context);
	}

	@Override
	public String getShortcut() {
		return "mediaportal";
	}

	@Override
	public List<AbstractIcon> getExtraButtons(Context context) {
		// Filled only when still null, so the context of the first call fixes the labels and later
		// contexts are ignored.
		if (this.extra == null) {
			this.extra = new ArrayList<AbstractIcon>();
			this.extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.jump_back),
				R.drawable.ic_action_remote_jump_back, "com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN"));
			this.extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.fullscreen),
				R.drawable.ic_action_remote_fullscreen_on, "com.lorvavik.remote.win.mediaplayer.action.FULLSCREEN"));
			this.extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.mute),
				R.drawable.ic_action_remote_volume_mute, "com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE"));
			this.extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.jump_fwd),
				R.drawable.ic_action_remote_jump_fwd, "com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP"));
			this.extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.start_program),
				R.drawable.ic_action_remote_power, "com.lorvavik.remote.win.mediaplayer.action.START_MEDIA_PLAYER"));
		}
		return this.extra;
	}

	@Override
	public int getName() {
		return R.string.mediaportal;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_tile_mc_mediaportal_small;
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
	public void dvd(MPCommand command, int serial) {
		// The serial argument is unused. Only these five pad commands produce a word, and other
		// MPCommand values do nothing.
		if (command == MPCommand.COMMAND_DVD_CLICK) {
			this.execute("select");
		} else if (command == MPCommand.COMMAND_DVD_RIGHT) {
			this.execute("right");
		} else if (command == MPCommand.COMMAND_DVD_LEFT) {
			this.execute("left");
		} else if (command == MPCommand.COMMAND_DVD_UP) {
			this.execute("up");
		} else if (command == MPCommand.COMMAND_DVD_DOWN) {
			this.execute("down");
		}
	}

	@Override
	public void dvdLong(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The which index follows the order of R.array.dvd_long_mediaportal: 0 is home, 1 back, 2
		// current and 3 menu. Any other index sends nothing.
		builder.setItems(R.array.dvd_long_mediaportal, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					MediaPortalSimpleRemote.this.execute("home");
					break;
				case 1:
					MediaPortalSimpleRemote.this.execute("back");
					break;
				case 2:
					MediaPortalSimpleRemote.this.execute("current");
					break;
				case 3:
					MediaPortalSimpleRemote.this.execute("menu");
					break;
				}
			}
		});
		builder.create().show();
	}
}
