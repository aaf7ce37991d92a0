/*
 * Runs the contextual action bar for multi-selection in the playlist list. Each check change moves
 * the selection into the adapter, updates the title with the count, and shows the open actions
 * only for a single selection. A tapped action is forwarded with the selected items to the media
 * player's playlist, and then the mode is closed. onCreateActionMode must run first so the menu
 * reference is available when checks change.
 */
package com.lorvavik.remote.win.mediaplayer.playlist;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.lorvavik.remote.theme.PlaylistAdapter;
import com.lorvavik.remote.theme.PlaylistMultiChoiceSelector;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;

public class WINMultiChoiceSelector extends PlaylistMultiChoiceSelector {

	private AbstractWINMediaPlayer mediaplayer;

	public WINMultiChoiceSelector(Context context, PlaylistAdapter adapter, AbstractWINMediaPlayer mediaplayer, int headerCount) {
		super(context, adapter, headerCount);
		this.mediaplayer = mediaplayer;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.playlist_simple, menu);
		// The menu is kept so onItemCheckedStateChanged can later show or hide its items.
		m = menu;
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// The clicked item's id and the adapter's selected items go to the playlist's
		// contextMenuClick. Finishing the mode afterwards ends the selection.
		mediaplayer.getPlaylist().contextMenuClick(getContext(), null, null, item.getItemId(), getAdapter().getSelectedItems(true));
		mode.finish();
		return true;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// List positions include header rows, so they are shifted to adapter positions. With one
		// header, list position 3 becomes adapter item 2.
		position -= headerCount;
		adapter.toggleSelection(position);
		int count = adapter.getCheckedItemCount();
		mode.setTitle(String.format(context.getString(R.string.num_selected), count));
		if (m != null) {
			MenuItem mi = m.findItem(R.id.action_open);
			if (mi != null) {
				// Open and open-with only make sense for one item, so they are hidden whenever
				// zero or several items are checked.
				if (count == 1) {
					mi.setVisible(true);
				} else {
					mi.setVisible(false);
				}
			}
			mi = m.findItem(R.id.action_open_with);
			if (mi != null) {
				if (count == 1) {
					mi.setVisible(true);
				} else {
					mi.setVisible(false);
				}
			}
		}
	}
}
