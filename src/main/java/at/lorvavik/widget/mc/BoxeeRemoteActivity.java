/*
 * Boxee remote screen built on the shared simple remote: it installs a BoxeeMediaPlayer as mp,
 * adds four extra buttons, and sends their clicks to the player's seek, fullscreen and stop
 * commands.
 */
package at.lorvavik.widget.mc;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.mc.mp.BoxeeMediaPlayer;
import at.lorvavik.widget.video.AbstractSimpleRemote;

public class BoxeeRemoteActivity extends AbstractSimpleRemote {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the superclass onCreate runs, so anything that call does with mp already sees
		// the Boxee player.
		mp = new BoxeeMediaPlayer(this);
		super.onCreate(savedInstanceState);
		addExtra( getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw );
		addExtra( getString(R.string.extra_fullscreen), R.drawable.rm_fullscreen );
		addExtra( getString(R.string.extra_stop), R.drawable.rm_stop );
		addExtra( getString(R.string.extra_jump), R.drawable.rm_jump );
	}

	@Override
	public void onClick(View v) {
		if( mp instanceof BoxeeMediaPlayer ){
			BoxeeMediaPlayer boxee = (BoxeeMediaPlayer) mp;
			// Tests against the same drawable values passed to addExtra, so both lists must change
			// together; other ids do nothing.
			if( v.getId() == R.drawable.rm_jump_rw ){
				boxee.decreaseProgress();
			} else if( v.getId() == R.drawable.rm_fullscreen ){
				boxee.toggleFullscreen();
			} else if( v.getId() == R.drawable.rm_stop ){
				boxee.stop();
			} else if( v.getId() == R.drawable.rm_jump ){
				boxee.increaseProgress();
			} 
		}
	}
	
	
}
