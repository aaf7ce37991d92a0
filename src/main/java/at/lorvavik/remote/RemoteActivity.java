/*
 * Base remote screen that uses the remote layout and builds the volume control shown when the
 * volume menu item expands. On expansion it inflates the volume action view, wires the mute button
 * and the seek bar to the player, starts a task and hides menu items. On collapse it drops the
 * action view and has the menu rebuilt.
 */
package at.lorvavik.remote;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import at.lorvavik.mediaplayer.PlayerStatus;

import com.actionbarsherlock.view.MenuItem;

@SuppressLint("NewApi")
public abstract class RemoteActivity extends AbstractRemoteActivity {

	@Override
	protected int getContentView() {
		return R.layout.remote;
	}

	@Override
	protected MenuItem.OnActionExpandListener getVolumeBarActionExpandListener() {
		return new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// An expanded search view is collapsed first, so the two action views are not open
				// together.
				if(search != null && search.isActionViewExpanded())
					search.collapseActionView();
				
				volume.setActionView(R.layout.menu_custom_volume);
				
				View v = volume.getActionView();
				volumeBar = (SeekBar) v.findViewById(R.id.volumeBar);
				volumeText =  (TextView) v.findViewById(R.id.volumeText);
				mute = (ImageView) v.findViewById(R.id.imageMute);
				
				// Called after the lookups above, so the refresh reaches the new bar, text and
				// mute icon.
				updateView();
				
				mute.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(PlayerStatus.isMuted())
							mp.unmute();
						else
							mp.mute();
						userInput();
					}
				});
				mute.setOnTouchListener(new MyOnTouchListener(RemoteActivity.this));
				
				volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						userInput();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						userInput();
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Runs for programmatic changes too and records the value in PlayerStatus.
						// Only user drags send the level to the player, as a value out of the
						// bar's maximum, such as 30 of 100.
						PlayerStatus.setVolume(progress);
						updateView();
						if (fromUser) {
							mp.setVolume(progress, volumeBar.getMax());
							userInput();
						}
					}
				});
				
				// The previous task is told it was cancelled before a new one replaces it.
				if(actionViewTask != null)
					actionViewTask.onCancelled();
				
				actionViewTask = new CollpaseActionViewTask();
				// From API 11, execute runs AsyncTasks one after another, so the thread pool keeps
				// this task from waiting behind others.
				if (Build.VERSION.SDK_INT >= 11)
					actionViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					actionViewTask.execute();
				
				hideMenuItems();
		        return true;
		    }

		    @Override
		    public boolean onMenuItemActionCollapse(MenuItem item) {
		    	if(actionViewTask != null)
					actionViewTask.onCancelled();
		    	// Removing the action view and invalidating the menu make the menu be rebuilt
		    	// without the volume controls.
		    	volume.setActionView(null);
		    	invalidateOptionsMenu();
		        return true;
		    }
	   };
	}
}
