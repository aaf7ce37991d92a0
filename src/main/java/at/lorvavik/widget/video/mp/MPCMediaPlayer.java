/*
 * Remote-control player for the mpc target that turns transport, stepped-volume, mute, seek and
 * view-toggle calls into mpc?command=<name> requests through Connection.execute. The generic
 * progress calls become relative skips. Navigation calls send the same keypad-digit and Enter
 * resource strings that DefaultMediaPlayer uses. Absolute volume, absolute progress and the extra
 * buttons send nothing, while voice commands, the playlist adapter and starting the player come
 * from SimpleMediaPlayer.
 */
package at.lorvavik.widget.video.mp;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.remote.AbstractRemoteActivity;

import lorvavik.remote.win.lite.R;

public class MPCMediaPlayer extends SimpleMediaPlayer {
	/**
	 * Every command is filled into this format; for example, SKIPFWD gives mpc?command=skipfwd.
	 */
	private static final String CMD = "mpc?command=%s";
	private static final String NEXT = "next";
	private static final String STOP = "stop";
	private static final String PREV = "prev";
	private static final String PLAYPAUSE = "playpause";
	private static final String VOLDOWN = "voldown";
	private static final String VOLUP = "volup";
	private static final String AUDIO = "audio";
	private static final String SUBTITLE = "subtitle";
	private static final String FULLSCREEN = "fullscreen";
	private static final String MUTE = "mute";
	private static final String RATIO = "ratio";
	private static final String SKIPFWD = "skipfwd";
	private static final String SKIPBACK = "skipback";
	private static AbstractPlaylistAdapter pa;

	public MPCMediaPlayer(Context ctx) {
		super(ctx);
	}

	public MPCMediaPlayer(AbstractRemoteActivity ra) {
		super(ra);
	}

	public void stop() {
		execute(STOP);
	}

	/**
	 * Play and pause send the same toggle, so SimpleMediaPlayer checks PlayerStatus first to keep
	 * a voice command from flipping the state the wrong way.
	 */
	public void play() {
		execute(PLAYPAUSE);
	}

	public void pause() {
		execute(PLAYPAUSE);
	}

	public void next() {
		execute(NEXT);
	}

	public void prev() {
		execute(PREV);
	}

	public void increaseVolume() {
		execute(VOLUP);
	}

	public void decreaseVolume() {
		execute(VOLDOWN);
	}

	public void setVolume(int volume, int max) {
	}

	public void setVolume(int vol) {
	}

	/**
	 * startPlayer sends start?player=mpc with this value.
	 */
	public String getShortCut() {
		return "mpc";
	}

	public void setProgress(int progress, int max) {

	}

	public void mute() {
		execute(MUTE);
	}

	public void unmute() {
		execute(MUTE);
	}

	@Override
	public void dvdUp() {
		Connection.execute(context.getString(R.string.numPad_command_extra_num_8));
	}

	@Override
	public void dvdDown() {
		Connection.execute(context.getString(R.string.numPad_command_extra_num_2));
	}

	@Override
	public void dvdLeft() {
		Connection.execute(context.getString(R.string.numPad_command_extra_num_4));
	}

	@Override
	public void dvdRight() {
		Connection.execute(context.getString(R.string.numPad_command_extra_num_6));
	}

	@Override
	public void dvdOK() {
		Connection.execute(context.getString(R.string.key_ENTER));
	}

	@Override
	public void dvdOKLong() {
	}

	@Override
	public void dvdExtra() {
	}

	protected String getCommand(String cmd) {
		return String.format(CMD, cmd);
	}

	private void execute(String cmd) {
		Connection.execute(getCommand(cmd));
	}

	/**
	 * No amount is sent with the skip, so this class does not set the step size.
	 */
	@Override
	public void increaseProgress() {
		execute(SKIPFWD);
	}

	@Override
	public void decreaseProgress() {
		execute(SKIPBACK);
	}

	/**
	 * These four toggles have no counterpart in SimpleMediaPlayer, so a caller must hold an
	 * MPCMediaPlayer to reach them.
	 */
	public void toggleFullscreen() {
		execute(FULLSCREEN);
	}

	public void toggleRatio() {
		execute(RATIO);
	}

	public void toggleAudio() {
		execute(AUDIO);
	}

	public void toggleSubtitle() {
		execute(SUBTITLE);
	}

	@Override
	public int getTitle() {
		return R.string.video_title_mpc;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_video_mpc_small;
	}
}
