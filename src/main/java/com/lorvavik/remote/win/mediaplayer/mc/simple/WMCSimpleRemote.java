/*
 * Drives a Windows Media Center host over the server connection by turning each remote action into
 * a "wmc/…" request string. Most transport buttons go through the inherited execute(String), which
 * puts a token into the "wmc/command/%s" template. Navigation, start-up and menu actions send
 * fixed paths directly. The two dialog menus map a tapped row index to a path. The extra-button
 * icons carry action strings that the inherited handle() routes back into these methods.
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

public class WMCSimpleRemote extends AbstractSimpleWINMediaPlayer {

	List<AbstractIcon> extra;

	public WMCSimpleRemote() {
		super();
	}

	@Override
	public String getPreCommand() {
		return "wmc/command/%s";
	}

	/**
	 * This override is required. The base pause() calls playPause(), and the playPause() below
	 * calls pause(), so without it the two would recurse until the stack overflows. The same holds
	 * for play().
	 */
	@Override
	public void pause() {
		execute(PAUSE);
	}

	@Override
	public void play() {
		execute(PLAY);
	}

	@Override
	public void playPause() {
		if (getStatus().isPlaying()) {
			pause();
		} else {
			play();
		}
		getStatus().toggleState();
	}

	@Override
	public void stop() {
		execute(STOP);
	}

	@Override
	public void next() {
		execute(NEXT);
	}

	@Override
	public void prev() {
		execute(PREVIOUS);
	}

	@Override
	public void toggleFullscreen() {
		execute(FULLSCREEN);
	}

	@Override
	public void toggleSubtitle() {
		execute(SUBTITLE);
	}

	@Override
	public void shuffle() {

	}

	@Override
	public void repeat() {

	}

	@Override
	public void startPlayer() {
		getConnection().execute("wmc/start/mce");
	}

	@Override
	public void toggleRatio() {
		execute(RATIO);
	}

	@Override
	public void toggleAudio() {
		execute(AUDIO);
	}

	@Override
	public void mute(boolean mute) {
		execute(MUTE);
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
		return "wmc";
	}

	@Override
	public void random(Context c) {
	}

	@Override
	public void extra(int position) {
	}

	@Override
	public List<AbstractIcon> getExtraButtons(final Context context) {
		if (extra == null) {
			extra = new ArrayList<AbstractIcon>();
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.jump_back), R.drawable.ic_action_remote_jump_back,
					"com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.fullscreen), R.drawable.ic_action_remote_fullscreen_on,
					"com.lorvavik.remote.win.mediaplayer.action.FULLSCREEN"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.mute), R.drawable.ic_action_remote_volume_mute,
					"com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.jump_fwd), R.drawable.ic_action_remote_jump_fwd,
					"com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.down), R.drawable.ic_action_remote_down,
					"com.lorvavik.remote.win.mediaplayer.action.DOWN"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.up), R.drawable.ic_action_remote_up,
					"com.lorvavik.remote.win.mediaplayer.action.UP"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.menu), R.drawable.ic_action_remote_extra,
					"com.lorvavik.remote.win.mediaplayer.action.EXTRA"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.record), R.drawable.ic_action_remote_record,
					"com.lorvavik.remote.win.mediaplayer.action.RECORD"));
		}
		return extra;
	}

	@Override
	public int getName() {
		return R.string.wmc;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_tile_mc_wmc_small;
	}

	@Override
	public Intent getShareIntent() {
		return null;
	}

	@Override
	public void volumeUp() {
		execute(VOLUME_UP);
	}

	@Override
	public void volumeDown() {
		execute(VOLUME_DOWN);
	}

	@Override
	public void progressPositive() {
		execute("ffw");
	}

	@Override
	public void progressNegative() {
		execute("fbw");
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
	public void record() {
		execute("record");
	}

	@Override
	public void dvd(MPCommand command, int val) {
		if (command == MPCommand.COMMAND_DVD_CLICK) {
			getConnection().execute("wmc/navigate/select");
		} else if (command == MPCommand.COMMAND_DVD_RIGHT) {
			getConnection().execute("wmc/navigate/right");
		} else if (command == MPCommand.COMMAND_DVD_LEFT) {
			getConnection().execute("wmc/navigate/left");
		} else if (command == MPCommand.COMMAND_DVD_UP) {
			getConnection().execute("wmc/navigate/up");
		} else if (command == MPCommand.COMMAND_DVD_DOWN) {
			getConnection().execute("wmc/navigate/down");
		}
	}

	@Override
	public void dvdLong(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(R.array.dvd_long_wmc, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					getConnection().execute("wmc/start/mce");
					break;
				case 1:
					getConnection().execute("wmc/navigate/back");
					break;
				case 2:
					getConnection().execute("wmc/navigate/context");
					break;
				case 3:
					getConnection().execute("wmc/dvd/menu");
					break;
				case 4:
					getConnection().execute("wmc/dvd/audio");
					break;
				case 5:
					getConnection().execute("wmc/dvd/subtitles");
					break;
				case 6:
					getConnection().execute("wmc/close");
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	public void up() {
		getConnection().execute("wmc/navigate/pgeup");
	}

	@Override
	public void down() {
		getConnection().execute("wmc/navigate/pgedown");
	}

	@Override
	public void extra(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(R.array.extra_wmc, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					getConnection().execute("wmc/start/mce");
					break;
				case 1:
					getConnection().execute("wmc/start/videos");
					break;
				case 2:
					getConnection().execute("wmc/start/audio");
					break;
				case 3:
					getConnection().execute("wmc/start/pictures");
					break;
				case 4:
					getConnection().execute("wmc/start/tv");
					break;
				case 5:
					getConnection().execute("wmc/start/guide");
					break;
				case 6:
					getConnection().execute("wmc/start/recorded");
					break;
				case 7:
					getConnection().execute("wmc/start/radio");
					break;
				}
			}
		});
		builder.create().show();
	}
}
