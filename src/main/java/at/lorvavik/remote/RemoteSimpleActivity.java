/*
 * Provides the simple remote layout and the handler for the volume menu item. When the item
 * expands, the handler puts a volume slider and a mute button into its action view and routes
 * their input to the inherited media player `mp`. It then restarts `actionViewTask` and hides the
 * other menu items. Every slider or mute interaction also calls `userInput`. Collapsing the item
 * signals the task, clears the action view and rebuilds the menu.
 */
package at.lorvavik.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.view.AbstractSliderAction;
import at.lorvavik.view.SliderView;

import com.actionbarsherlock.view.MenuItem;

public abstract class RemoteSimpleActivity extends AbstractRemoteActivity {

	@Override
	protected int getContentView() {
		return R.layout.remote_simple;
	}

	@Override
	protected MenuItem.OnActionExpandListener getVolumeBarActionExpandListener() {
		return new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// An expanded search view is collapsed first, before the volume layout takes over
				// the action area.
				if (search != null && search.isActionViewExpanded()) {
					search.collapseActionView();
				}
				volume.setActionView(R.layout.menu_custom_volume_simple);

				View v = volume.getActionView();

				// Both views are looked up again in the newly set action view, so these fields
				// point at new objects on every expansion. `updateView` runs only after both are
				// assigned.
				volumeSlider = (SliderView) v.findViewById(R.id.volumeBar);
				mute = (ImageView) v.findViewById(R.id.imageMute);
				updateView();

				mute.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The toggle is decided from the global `PlayerStatus`, not from the
						// button's own state.
						if (PlayerStatus.isMuted()) {
							mp.unmute();
						}
						else {
							mp.mute();
						}
						userInput();
					}
				});

				mute.setOnTouchListener(new MyOnTouchListener(RemoteSimpleActivity.this));

				volumeSlider.setSliderAction(new AbstractSliderAction() {

					@Override
					public void up(Context context) {
						userInput();
					}

					@Override
					public void prev(Context context) {
						// `prev` steps the volume down and `next` steps it up. `up` and `down`
						// only report user input.
						volumeDown();
						userInput();
					}

					@Override
					public void next(Context context) {
						volumeUp();
						userInput();
					}

					@Override
					public void down(Context context) {
						userInput();
					}
				});

				// A running task is told `onCancelled` before the field is overwritten with a
				// fresh `CollpaseActionViewTask` on each expansion.
				if (actionViewTask != null) {
					actionViewTask.onCancelled();
				}
				actionViewTask = new CollpaseActionViewTask();
				// From Honeycomb on, plain `execute()` runs tasks one after another. The thread
				// pool executor lets this task run without waiting behind other AsyncTasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					actionViewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else {
					actionViewTask.execute();
				}
				hideMenuItems();
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				if (actionViewTask != null) {
					actionViewTask.onCancelled();
				}
				// Clearing the action view means the next expansion sets the layout and listeners
				// up from scratch.
				volume.setActionView(null);
				invalidateOptionsMenu();
				return true;
			}
		};
	}
	
	protected void volumeUp() {
		// Volume steps are dropped silently while no player is attached.
		if(mp != null){
			mp.increaseVolume();
		}
	}
	
	protected void volumeDown() {
		if(mp != null){
			mp.decreaseVolume();
		}
	}



}
