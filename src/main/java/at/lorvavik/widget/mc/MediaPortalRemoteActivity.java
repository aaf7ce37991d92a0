/*
 * MediaPortal remote screen built on the shared simple remote: it installs a
 * MediaPortalMediaPlayer as mp, adds four extra buttons, and sends their clicks to the player's
 * seek, fullscreen and stop commands.
 */
package at.lorvavik.widget.mc;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.mc.mp.MediaPortalMediaPlayer;
import at.lorvavik.widget.video.AbstractSimpleRemote;

public class MediaPortalRemoteActivity extends AbstractSimpleRemote {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the superclass onCreate runs, so anything that call does with mp already sees
		// the MediaPortal player.
		mp = new MediaPortalMediaPlayer(this);
		super.onCreate(savedInstanceState);
		addExtra( getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw );
		addExtra( getString(R.string.extra_fullscreen), R.drawable.rm_fullscreen );
		addExtra( getString(R.string.extra_stop), R.drawable.rm_stop );
		addExtra( getString(R.string.extra_jump), R.drawable.rm_jump );
	}

	@Override
	public void onClick(View v) {
		// The cast is guarded, so a click does nothing unless mp is a MediaPortalMediaPlayer.
		if( mp instanceof MediaPortalMediaPlayer ){
			MediaPortalMediaPlayer mediaPortal = (MediaPortalMediaPlayer) mp;
			// Tests against the drawable values passed to addExtra, so both lists must change
			// together.
			if( v.getId() == R.drawable.rm_jump_rw ){
				mediaPortal.decreaseProgress();
			} else if( v.getId() == R.drawable.rm_fullscreen ){
				mediaPortal.toggleFullscreen();
			} else if( v.getId() == R.drawable.rm_stop ){
				mediaPortal.stop();
			} else if( v.getId() == R.drawable.rm_jump ){
				mediaPortal.increaseProgress();
			} 
		}
	}
	
	
}
