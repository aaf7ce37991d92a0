/*
 * Remote-control player that turns transport, stepped-volume and mute calls into
 * default?command=<name> requests sent through Connection.execute. Navigation calls instead send
 * the resource strings named for keypad digits 8, 2, 4 and 6 and for the Enter key. Progress,
 * absolute volume, shuffle and the extra buttons send nothing. Voice parsing, the playlist adapter
 * and starting the player come from SimpleMediaPlayer.
 */
package at.lorvavik.widget.video.mp;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.remote.AbstractRemoteActivity;

import lorvavik.remote.win.lite.R;

public class DefaultMediaPlayer extends SimpleMediaPlayer {
	/**
	 * Format for every command built in this class; for example, NEXT becomes
	 * default?command=next.
	 */
	private static final String CMD = "default?command=%s";

	private static final String NEXT = "next";
	private static final String STOP = "stop";
	private static final String PREV = "prev";
	private static final String PLAYPAUSE = "playpause";
	private static final String MUTE = "mute";
	private static final String VOLDOWN = "voldown";
	private static final String VOLUP = "volup";

	public DefaultMediaPlayer(Context ctx) {
		super(ctx);
	}

	public DefaultMediaPlayer(AbstractRemoteActivity ra) {
		super(ra);
	}

	public void stop() {
		execute(STOP);
	}

	/**
	 * Play and pause both send playpause, so each call toggles rather than forcing a state; the
	 * voice handler in SimpleMediaPlayer checks PlayerStatus before calling either one.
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
	 * startPlayer in SimpleMediaPlayer sends this value as start?player=VLC.
	 */
	public String getShortCut() {
		return "VLC";
	}

	public void setProgress(int progress, int max) {

	}

	public void mute() {
		execute(MUTE);
	}

	/**
	 * Sends the same mute command as mute(), so it toggles as well.
	 */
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

	@Override
	public void increaseProgress() {
	}

	@Override
	public void decreaseProgress() {
	}

	@Override
	public void shuffle() {
	}

	/**
	 * Protected so a subclass can change the request format; execute always builds its request
	 * through this method.
	 */
	protected String getCommand(String cmd) {
		return String.format(CMD, cmd);
	}

	private void execute(String cmd) {
		Connection.execute(getCommand(cmd));
	}

	@Override
	public int getTitle() {
		return R.string.video_title_default;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_video_default_small;
	}
}
