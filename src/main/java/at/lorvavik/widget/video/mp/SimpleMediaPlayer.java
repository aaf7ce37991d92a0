/*
 * Shared base for the command-only video players: it turns voice input into calls on the abstract
 * transport methods and hands out one static playlist adapter. parseCommand wraps the raw words as
 * VoiceCmd objects and passes them to parseCommands. parseCommands walks the commands in order and
 * lets each one take the numbers that follow it. Subclasses supply the actual requests, the icon,
 * the title and the shortcut that startPlayer sends.
 */
package at.lorvavik.widget.video.mp;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.mediaplayer.AbstractMediaPlayerDB;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.voice.VoiceCmd;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleMediaPlayer extends AbstractMediaPlayerDB {
	/**
	 * Shared by all instances and subclasses; see getPlaylistAdapter.
	 */
	private static AbstractPlaylistAdapter pa;
	private static Context paContext;

	public SimpleMediaPlayer(Context context) {
		super(context);
	}

	public SimpleMediaPlayer(AbstractRemoteActivity ra) {
		super(ra);
	}

	/**
	 * Polls no status and always reports success.
	 */
	public boolean update(boolean forceIfUpdateIsAllowed) {
		return true;
	}

	@Override
	public void parseCommand(String[] cmdsArray) {
		List<VoiceCmd> cmds = new ArrayList<VoiceCmd>();
		boolean valid = true;
		// Stops at the first unknown word and then drops the whole batch, so a phrase that is only
		// partly recognized triggers nothing.
		for (String c : cmdsArray) {
			VoiceCmd vc = new VoiceCmd(c);
			cmds.add(vc);
			if (vc.isUnknown(context)) {
				valid = false;
				break;
			}
		}
		if (valid) {
			final List<VoiceCmd> cmds2 = cmds;
			parseCommands(cmds2);
		}
	}

	public void parseCommands(List<VoiceCmd> cmds) {
		for (int i = 0; i < cmds.size(); i++) {
			VoiceCmd vc = cmds.get(i);
			List<Integer> nums = new ArrayList<Integer>();
			// collect the numbers following the command; they are consumed here
			for (int idx = i + 1; idx < cmds.size(); idx++) {
				VoiceCmd vc2 = cmds.get(idx);
				if (vc2.isNumber(context)) {
					nums.add(vc2.getNumber(context));
					// Advancing the outer index as well keeps a consumed number from being read as
					// a command on the next pass.
					i++;
				} else {
					break;
				}
			}
			String cmd = vc.getCMD(context);
			if (cmd.equalsIgnoreCase("play")) {
				if (!PlayerStatus.isPlaying())
					play();
			} else if (cmd.equalsIgnoreCase("pause")) {
				if (PlayerStatus.isPlaying())
					pause();
			} else if (cmd.equalsIgnoreCase("next")) {
				next();
			} else if (cmd.equalsIgnoreCase("previous")) {
				prev();
			} else if (cmd.equalsIgnoreCase("increase vol")) {
				increaseVolume();
			} else if (cmd.equalsIgnoreCase("decrease vol")) {
				decreaseVolume();
			} else if (cmd.equalsIgnoreCase("mute")) {
				mute();
			} else if (cmd.equalsIgnoreCase("volume")) {
				if (nums.size() > 0) {
					int volume = nums.get(0);
					setVolume(volume, PlayerStatus.getMaxVolume());
				}
			} else if (cmd.equalsIgnoreCase("position")) {
				// Numbers are read as seconds, minutes and hours in that order, so position 30 2
				// gives 30 + 2*60 = 150 seconds; any numbers after the third are ignored.
				int seconds = 0;
				if (nums.size() > 0) {
					seconds += nums.get(0);
				}
				if (nums.size() > 1) {
					seconds += 60 * nums.get(1);
				}
				if (nums.size() > 2) {
					seconds += 3600 * nums.get(2);
				}
				if (nums.size() > 0) {
					setProgress(seconds, PlayerStatus.getMax());
					updateView();
				}
			} else if (cmd.equalsIgnoreCase("jump")) {
				int seconds = 0;
				if (nums.size() > 0) {
					seconds += nums.get(0);
				}
				if (nums.size() > 1) {
					seconds += 60 * nums.get(1);
				}
				if (nums.size() > 2) {
					seconds += 3600 * nums.get(2);
				}
				if (nums.size() > 0) {
					// The jump is relative: with progress at 100 and jump 20, the target becomes
					// 120.
					setProgress(PlayerStatus.getProgress() + seconds, PlayerStatus.getMax());
					updateView();
				}
			}
		}
	}

	/**
	 * The adapter is static. It is created with the given context and returned to every
	 * SimpleMediaPlayer instance until a call passes a different context.
	 */
	@Override
	public AbstractPlaylistAdapter getPlaylistAdapter(Context context) {
		// The != check compares identity, so a distinct Context object replaces the adapter even
		// if it is equal to the stored one.
		if(pa == null || paContext != context) {
			pa = new SimpleStaticPlaylistAdapter(context);
			paContext = context;
		}
		return pa;
	}

	@Override
	public void shuffle() {
	}

	public void startPlayer() {
		// For example, a shortcut of mpc sends start?player=mpc.
		Connection.execute(String.format("start?player=%s", getShortCut()));
	}

	public abstract int getIcon();

	public abstract int getTitle();
}
