package com.lorvavik.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import at.lorvavik.remote.R;

/**
 * Holds the app's polled player (the class named by mediaplayer_class) and runs the MPCommand
 * broadcasts on it, such as those of the widget buttons and the extra icons.
 */
public class MPInterface extends BroadcastReceiver {

	/**
	 * Seconds one jump moves the position.
	 */
	private static final int JUMP = 30;

	private static AbstractMediaPlayer mediaPlayer;

	public static synchronized AbstractMediaPlayer getMediaPlayer(Context context) {
		if (mediaPlayer == null) {
			try {
				mediaPlayer = (AbstractMediaPlayer) Class.forName(context.getString(R.string.mediaplayer_class)).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			mediaPlayer.setContext(context.getApplicationContext());
			mediaPlayer.init();
		}
		return mediaPlayer;
	}

	public static PlayerStatus getStatus(Context context) {
		return getMediaPlayer(context).getStatus();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MPCommand cmd = MPCommand.getCommand(intent.getIntExtra(MPCommand.COMMAND, MPCommand.NO_COMMAND.getValue()));
		execute(context, getMediaPlayer(context), cmd, intent.getIntExtra(MPCommand.VALUE, -1));
	}

	/**
	 * Runs one command on the player. The network calls run on a worker thread, as a receiver
	 * must not block.
	 */
	public static void execute(final Context context, final AbstractMediaPlayer mp, final MPCommand cmd, final int val) {
		if (cmd == MPCommand.COMMAND_REFRESH_PLAYLIST) {
			// Only the views are refreshed, on the UI thread.
			runCommand(context, mp, cmd, val);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				runCommand(context, mp, cmd, val);
			}
		}).start();
	}

	static void runCommand(Context context, AbstractMediaPlayer mp, MPCommand cmd, int val) {
		switch (cmd) {
		case COMMAND_PLAY_PAUSE:
			mp.playPause();
			break;
		case COMMAND_NEXT:
			mp.next();
			break;
		case COMMAND_PREV:
			mp.prev();
			break;
		case COMMAND_FULLSCREEN:
			mp.toggleFullscreen();
			break;
		case COMMAND_AUDIO:
			mp.toggleAudio();
			break;
		case COMMAND_REPEAT:
			mp.repeat();
			break;
		case COMMAND_SHUFFLE:
			mp.shuffle();
			break;
		case COMMAND_JUMP_BACK:
		case COMMAND_JUMP_FWD:
			if (mp.getMax() > 0) {
				int pos = mp.getStatus().getProgress() + (cmd == MPCommand.COMMAND_JUMP_FWD ? JUMP : -JUMP);
				mp.setProgressExecute(Math.max(0, Math.min(mp.getMax(), pos)) / (double) mp.getMax());
			}
			break;
		case COMMAND_REFRESH_PLAYLIST:
			mp.getPlaylist().notifyDataSetChanged();
			break;
		case COMMAND_LONG:
		case COMMAND_DVD_UP:
		case COMMAND_DVD_DOWN:
		case COMMAND_DVD_LEFT:
		case COMMAND_DVD_RIGHT:
		case COMMAND_DVD_CLICK:
			mp.dvd(cmd, val);
			break;
		case NO_COMMAND:
			break;
		default:
			mp.execute(context, cmd);
			break;
		}
	}
}
