/*
 * Maps remote actions for a desktop music player onto command words passed to the inherited
 * execute method, with getPreCommand giving a query pattern that has one %s slot. Besides playback
 * and volume words, it adds browse back, browse forward and search. dvd turns directional-pad
 * commands into select and arrow words. hasProgress reports false, and startPlayer sends a full
 * start request over the connection rather than through execute. getExtraButtons builds a
 * five-button list once and returns that cached list afterwards.
 */
package com.lorvavik.remote.win.mediaplayer.audio.simple;

import android.content.Context;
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

public class SpotifySimpleRemote extends AbstractSimpleWINMediaPlayer
{
	@Override
	public String getPreCommand() 
	{
		// Query pattern with a single %s slot. The path segment before the question mark matches
		// getShortcut and the startPlayer request.
		return "spotify?command=%s";
	}	

	@Override
	public void playPause() 
	{
		execute("playpause");
	}

	@Override
	public void stop() 
	{
		execute("stop");		
	}

	@Override
	public void next() 
	{
		execute("next");
	}

	@Override
	public void prev()
	{
		execute("prev");
	}

	@Override
	public void toggleFullscreen()
	{
		execute("fullscreen");
	}

	@Override
	public void toggleSubtitle()
	{
		execute("subtitle");
	}

	@Override
	public void shuffle()
	{

	}

	@Override
	public void repeat()
	{

	}

	@Override
	public void toggleRatio()
	{
		execute("ratio");
	}

	@Override
	public void toggleAudio() 
	{
		execute("audio");
	}

	@Override
	public void mute(boolean is_mute)
	{
		execute("mute");
	}

	@Override
	public void random(Context context) 
	{

	}

	@Override
	public void extra(int which) 
	{

	}

	@Override
	public Intent getShareIntent() 
	{
		return null;
	}

	@Override
	public void volumeUp() 
	{
		execute("volup");
	}

	@Override
	public void volumeDown() 
	{
		execute("voldown");
	}

	@Override
	public void progressPositive() 
	{
		execute("skipfwd");
	}

	@Override
	public void progressNegative() 
	{
		execute("skipback");
	}

	@Override
	public void startPlayer() 
	{
		// Calls the connection directly with a complete request instead of a command word, so
		// getPreCommand is not applied here.
		getConnection().execute("start?player=spotify");
	}

	@Override
	public FragmentStatePagerAdapter getExtraAdapter(FragmentManager fm, Context context) 
	{
		// Each call builds a new adapter, tied to the given FragmentManager and to this remote.
		return new FragmentCircleExtraAdapter(fm, this, context);
	}

	@Override
	public FragmentStatePagerAdapter getClassicExtraAdapter(
			FragmentManager fm, Context context) 
	{
		return new FragmentClassicExtraAdapter(fm, this, context);
	}

	@Override
	public String getShortcut() 
	{
		return "spotify";
	}
	
	/**
	 * Cached button list; it stays null until the first getExtraButtons call.
	 */
	List<AbstractIcon> extra;

	@Override
	public List<AbstractIcon> getExtraButtons(Context context)
	{
		// Lazy build: labels come from the first Context passed in, and later calls return the
		// same list regardless of their Context. The five icons keep insertion order: back, mute,
		// search, forward, start program.
		if (extra == null)
		{
			extra = new ArrayList<AbstractIcon>();
			// Each icon pairs a label resource, a drawable and an action string from this
			// package's action namespace. The back, search and forward actions correspond to the
			// back, search and forward methods below.
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.back), R.drawable.ic_action_remote_back, "com.lorvavik.remote.win.mediaplayer.action.BACK"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.mute), R.drawable.ic_action_remote_volume_mute, "com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.search), R.drawable.ic_action_remote_search, "com.lorvavik.remote.win.mediaplayer.action.SEARCH"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.forward), R.drawable.ic_action_remote_forward, "com.lorvavik.remote.win.mediaplayer.action.FORWARD"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.start_program), R.drawable.ic_action_remote_power, "com.lorvavik.remote.win.mediaplayer.action.START_MEDIA_PLAYER"));
		}
		
		return extra;
	}

	@Override
	public int getName() 
	{
		return R.string.spotify;
	}

	@Override
	public int getIcon() 
	{
		return R.drawable.home_tile_audio_spotify_small;
	}

	@Override
	public void back() 
	{	
		// A browse command distinct from prev, which steps tracks; forward likewise sends
		// browsefwd rather than next.
		execute("browseback");
	}

	@Override
	public void forward() 
	{
		execute("browsefwd");
	}

	@Override
	public void search()
	{
		execute("search");
	}

	@Override
	public boolean hasProgress()
	{
		// Constant false for this remote, whatever the connection state.
		return false;
	}

	@Override
	public void dvd(MPCommand command, int param)
	{
		// Each branch compares against one MPCommand constant with ==, so only these five commands
		// map to a word. Any other command, including null, matches no branch and nothing is
		// executed. The param argument is never read.
		if (command == MPCommand.COMMAND_DVD_CLICK)
		{
			execute("select");
		}
		else if (command == MPCommand.COMMAND_DVD_RIGHT)
		{
			execute("right");
		}
		else if (command == MPCommand.COMMAND_DVD_LEFT)
		{
			execute("left");
		}
		else if (command == MPCommand.COMMAND_DVD_UP)
		{
			execute("up");
		}
		else if (command == MPCommand.COMMAND_DVD_DOWN)
		{
			execute("down");
		}
	}
}
