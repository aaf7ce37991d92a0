/*
 * Windows Media Center remote screen built on the shared simple remote. onCreate installs a
 * WMCMediaPlayer as mp and adds eight extra buttons. onClick sends each button to the matching
 * player call. The options menu adds a keyboard entry and a start-player entry that calls home(),
 * but onCreateOptionsMenu hides the start-player entry.
 */
package at.lorvavik.widget.mc;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.mc.mp.WMCMediaPlayer;
import at.lorvavik.widget.video.AbstractSimpleRemote;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class WMCRemoteActivity extends AbstractSimpleRemote {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the superclass onCreate runs, so anything that call does with mp already sees
		// the WMC player.
		mp = new WMCMediaPlayer(this);
		super.onCreate(savedInstanceState);
		addExtra( getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw );
		addExtra( getString(R.string.extra_fullscreen), R.drawable.rm_fullscreen );
		addExtra( getString(R.string.extra_stop), R.drawable.rm_stop );
		addExtra( getString(R.string.extra_jump), R.drawable.rm_jump );
		// These four extras use resources from the second R class, and onClick compares against
		// those same drawable values.
		addExtra( getString(lorvavik.remote.win.lite.R.string.extra_minus), lorvavik.remote.win.lite.R.drawable.rm_minus );
		addExtra( getString(lorvavik.remote.win.lite.R.string.extra_plus), lorvavik.remote.win.lite.R.drawable.rm_plus );
		addExtra( getString(lorvavik.remote.win.lite.R.string.extra_menu), lorvavik.remote.win.lite.R.drawable.rm_layout );
		addExtra( getString(lorvavik.remote.win.lite.R.string.extra_record), lorvavik.remote.win.lite.R.drawable.rm_record );
	}

	@Override
	public void onClick(View v) {
		if( mp instanceof WMCMediaPlayer ){
			WMCMediaPlayer wmc = (WMCMediaPlayer) mp;
			// The drawable passed to addExtra doubles as the id tested here. For example, the
			// rm_plus button leads to plus(), which pages up.
			if( v.getId() == R.drawable.rm_jump_rw ){
				wmc.decreaseProgress();
			} else if( v.getId() == R.drawable.rm_fullscreen ){
				wmc.toggleFullscreen();
			} else if( v.getId() == R.drawable.rm_stop ){
				wmc.stop();
			} else if( v.getId() == R.drawable.rm_jump ){
				wmc.increaseProgress();
			} else if( v.getId() == lorvavik.remote.win.lite.R.drawable.rm_plus ){
				wmc.plus();
			} else if( v.getId() == lorvavik.remote.win.lite.R.drawable.rm_minus ){
				wmc.minus();
			} else if( v.getId() == lorvavik.remote.win.lite.R.drawable.rm_record ){
				wmc.record();
			} else if( v.getId() == lorvavik.remote.win.lite.R.drawable.rm_layout ){
				wmc.layout();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two items handled here; any other item takes the superclass result.
		boolean ret = true;
		switch( item.getItemId() ){
		case lorvavik.remote.win.lite.R.id.menu_kbrd:
				super.showKeyboardAlternatives();
				break;
		case lorvavik.remote.win.lite.R.id.menu_start_player:
				// Guarded cast: when mp is not a WMC player, the item is still reported as handled
				// but nothing is sent.
				if( mp instanceof WMCMediaPlayer ){
					WMCMediaPlayer wmc = (WMCMediaPlayer) mp;
					wmc.home();
				}
				break;
		default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is hidden only after the superclass has built the menu, since findItem needs
		// the item to be present.
		boolean ret = super.onCreateOptionsMenu(menu);
		menu.findItem(lorvavik.remote.win.lite.R.id.menu_start_player).setVisible(false);
		return ret;
	}
	
}
