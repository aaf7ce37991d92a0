/*
 * Maps remote actions for a desktop audio player onto short command words passed to the inherited
 * execute method, with getPreCommand supplying a query pattern that has one %s slot. startPlayer
 * instead sends a complete start request straight over the connection. The name, icon and
 * extra-button list describe the player to the screens. The circle and classic extra adapters give
 * each layout a pager bound to this remote.
 */
package com.lorvavik.remote.win.mediaplayer.audio.simple;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.circle.FragmentCircleExtraAdapter;
import com.lorvavik.remote.win.mediaplayer.circle.icon.MediaPlayerBitmapIcon;
import com.lorvavik.remote.win.mediaplayer.classic.FragmentClassicExtraAdapter;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractSimpleWINMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class Foobar2000SimpleRemote extends AbstractSimpleWINMediaPlayer
{
	@Override
	public String getPreCommand() 
	{
		// Query pattern with a single %s slot. The path segment before the question mark is the
		// same word that getShortcut returns.
		return "foobar?command=%s";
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
		// Skips execute and the getPreCommand pattern: the connection gets the whole start
		// request, and the player is chosen by the same word that getShortcut returns.
		getConnection().execute("start?player=foobar");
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
		// Matches the player word used in getPreCommand and startPlayer, so the three must be
		// changed together.
		return "foobar";
	}
	
	/**
	 * Built once by getExtraButtons and then reused; null means it has not been built yet.
	 */
	List<AbstractIcon> extra;

	@Override
	public List<AbstractIcon> getExtraButtons(Context context)
	{
		// Lazy build: labels are resolved from the first Context passed in, so later calls with
		// another Context, for example after a locale change, still get the first labels. The four
		// icons keep insertion order: jump back, mute, start program, jump forward.
		if (extra == null)
		{
			extra = new ArrayList<AbstractIcon>();
			// Each icon pairs a label resource, a drawable and an action string in this package's
			// action namespace.
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.jump_back), R.drawable.ic_action_remote_jump_back, "com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.mute), R.drawable.ic_action_remote_volume_mute, "com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.start_program), R.drawable.ic_action_remote_power, "com.lorvavik.remote.win.mediaplayer.action.START_MEDIA_PLAYER"));
			extra.add(new MediaPlayerBitmapIcon(context.getString(R.string.jump_fwd), R.drawable.ic_action_remote_jump_fwd, "com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP"));
		}
		
		return extra;
	}

	@Override
	public int getName() 
	{
		return R.string.foobar2000;
	}

	@Override
	public int getIcon() 
	{
		return R.drawable.home_tile_audio_foobar_small;
	}

	@Override
	public void back() 
	{
		
	}

	@Override
	public void forward() 
	{
		
	}

	@Override
	public void search() 
	{
		
	}
}
