/*
 * Base for players that are controlled by sending short request strings over the server
 * connection. handle() turns an action string into a call to one of the player methods. Subclasses
 * supply the command template through getPreCommand(), and execute(String) fills a token into it.
 * Many hooks have empty defaults, so a subclass only overrides what its target supports. The
 * status-polling, volume-set and progress-set hooks are left empty, and isConnected() always
 * reports true.
 */
package com.lorvavik.remote.win.mediaplayer.video.simple;

import android.content.Context;

import com.lorvavik.mediaplayer.MPCommand;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.util.ServerUtil;

public abstract class AbstractSimpleWINMediaPlayer extends AbstractWINMediaPlayer {

	/**
	 * Command tokens that execute(String) places into the getPreCommand() template, for example
	 * "volup" giving "wmc/command/volup" for the media-center subclass.
	 */
	public static final String PLAYPAUSE = "playpause";
	public static final String PLAY = "play";
	public static final String PAUSE = "pause";
	public static final String STOP = "stop";
	public static final String AUDIO = "audio";
	public static final String VOLUME_UP = "volup";
	public static final String VOLUME_DOWN = "voldown";
	public static final String NEXT = "next";
	public static final String PREVIOUS = "prev";
	public static final String MUTE = "mute";
	public static final String PROGRESS_POSITIVE = "skipfwd";
	public static final String PROGRESS_NEGATIVE = "skipback";
	public static final String FULLSCREEN = "fullscreen";
	public static final String SUBTITLE = "subtitle";
	public static final String RATIO = "ratio";

	public void record() {
	}

	public void up() {
	}

	public void down() {
	}

	public void extra(Context context) {
	}

	public void home() {
	}

	public void refresh() {
	}

	/**
	 * Compares the action string against each known action in turn and calls the matching method.
	 * A string that matches none is ignored, and REPEAT and RANDOM match but call nothing.
	 * VOLUME_MUTE always passes true to mute(). Navigation actions pass -1 as the unused value to
	 * dvd(). NAVIGATION_CONTEXT opens dvdLong with the player's own getContext(), while EXTRA uses
	 * the context argument.
	 */
	public void handle(Context context, final String string) {
		if (string.equals("com.lorvavik.remote.win.mediaplayer.action.PLAY_PAUSE")) {
			playPause();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.PLAY")) {
			play();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.PAUSE")) {
			pause();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.STOP")) {
			stop();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.NEXT")) {
			next();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.PREVIOUS")) {
			prev();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE")) {
			mute(true);
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.VOLUME_UP")) {
			volumeUp();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.VOLUME_DOWN")) {
			volumeDown();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP")) {
			progressPositive();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN")) {
			progressNegative();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_OK")) {
			dvd(MPCommand.COMMAND_DVD_CLICK, -1);
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_RIGHT")) {
			dvd(MPCommand.COMMAND_DVD_RIGHT, -1);
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_LEFT")) {
			dvd(MPCommand.COMMAND_DVD_LEFT, -1);
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_UP")) {
			dvd(MPCommand.COMMAND_DVD_UP, -1);
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_DOWN")) {
			dvd(MPCommand.COMMAND_DVD_DOWN, -1);
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_CONTEXT")) {
			dvdLong(getContext());
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.AUDIO")) {
			toggleAudio();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.FULLSCREEN")) {
			toggleFullscreen();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.REPEAT")) {
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.RANDOM")) {
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.START_MEDIA_PLAYER")) {
			startPlayer();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.RATIO")) {
			toggleRatio();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.SUBTITLE")) {
			toggleSubtitle();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.BACK")) {
			back();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.FORWARD")) {
			forward();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.SEARCH")) {
			search();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.RECORD")) {
			record();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.DOWN")) {
			down();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.UP")) {
			up();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.EXTRA")) {
			extra(context);
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.HOME")) {
			home();
		} else if (string.equals("com.lorvavik.remote.win.mediaplayer.action.REFRESH")) {
			refresh();
		}
	}

	public abstract void back();

	public abstract void forward();

	public abstract void search();

	public abstract void progressPositive();

	public abstract void progressNegative();

	public abstract void startPlayer();

	public abstract String getPreCommand();

	/**
	 * By default pause and play both fall back to playPause(). A subclass whose playPause() calls
	 * pause() or play() must override both of them, or the calls recurse forever.
	 */
	public void pause() {
		playPause();
	}

	public void play() {
		playPause();
	}

	@Override
	public void init() {
	}

	@Override
	public void setVolumeExecute(double newValue) {
	}

	@Override
	public void setProgressExecute(double newValue) {
	}

	@Override
	public void execute(Context context, MPCommand command) {
	}

	@Override
	public boolean isConnected(Context context) {
		return true;
	}

	@Override
	public String getImageUrl(Context context) {
		return null;
	}

	@Override
	public AbstractConnection getConnection() {
		return ServerUtil.getConnection(getContext());
	}

	@Override
	public boolean update(boolean imagePolicy) {
		return false;
	}

	/**
	 * The token replaces the "%s" in the subclass template. With "wmc/command/%s" and "stop", the
	 * request sent is "wmc/command/stop".
	 */
	public void execute(final String val) {
		getConnection().execute(String.format(getPreCommand(), val));
	}

	/**
	 * Default navigation sends keyboard key requests, such as "keyboard?key=RETURN" for a click.
	 * The val argument is unused, and other commands send nothing.
	 */
	public void dvd(MPCommand command, int val) {
		if (command == MPCommand.COMMAND_DVD_CLICK) {
			getConnection().execute("keyboard?key=RETURN");
		} else if (command == MPCommand.COMMAND_DVD_RIGHT) {
			getConnection().execute("keyboard?key=RIGHT");
		} else if (command == MPCommand.COMMAND_DVD_LEFT) {
			getConnection().execute("keyboard?key=LEFT");
		} else if (command == MPCommand.COMMAND_DVD_UP) {
			getConnection().execute("keyboard?key=UP");
		} else if (command == MPCommand.COMMAND_DVD_DOWN) {
			getConnection().execute("keyboard?key=DOWN");
		}
	}

	public void dvdLong(Context context) {
	}
}
