/*
 * Sets up a VLC remote screen on top of the shared simple-remote base and turns taps on its extra
 * buttons into player commands. onCreate stores a VLCMediaPlayer in mp before the base setup runs,
 * then registers seven extra buttons, each keyed by a drawable id. onClick matches the tapped
 * view's id against those same drawable ids and calls the matching VLCMediaPlayer method.
 */
package at.lorvavik.widget.video;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.video.mp.VLCMediaPlayer;

public class VLCRemoteActivity extends AbstractSimpleRemote
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Assigned before super.onCreate, so mp is already set while the superclass creates the
		// screen.
		mp = new VLCMediaPlayer(this);
		
		super.onCreate(savedInstanceState);
		
		addExtra(getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw);
		addExtra(getString(R.string.extra_fullscreen), R.drawable.rm_fullscreen);
		addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);
		addExtra(getString(R.string.extra_jump), R.drawable.rm_jump);
		
		addExtra(getString(R.string.extra_ratio), R.drawable.rm_ratio);
		addExtra(getString(R.string.extra_audio), R.drawable.rm_audio);
		addExtra(getString(R.string.extra_sub), R.drawable.rm_sub);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Nothing happens unless mp holds a VLCMediaPlayer, and ids other than the seven
		// registered ones are ignored.
		if (mp instanceof VLCMediaPlayer)
		{
			VLCMediaPlayer vlc = (VLCMediaPlayer) mp;
			if (v.getId() == R.drawable.rm_jump_rw)
			{
				vlc.decreaseProgress();
			}
			else if (v.getId() == R.drawable.rm_fullscreen)
			{
				vlc.toggleFullscreen();
			}
			else if (v.getId() == R.drawable.rm_stop)
			{
				vlc.stop();
			}
			else if (v.getId() == R.drawable.rm_jump)
			{
				vlc.increaseProgress();
			}
			else if (v.getId() == R.drawable.rm_ratio)
			{
				vlc.toggleRatio();
			}
			else if (v.getId() == R.drawable.rm_audio)
			{
				vlc.toggleAudio();
			}
			else if (v.getId() == R.drawable.rm_sub)
			{
				vlc.toggleSubtitle();
			}
		}
	}
}
