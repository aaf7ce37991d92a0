/*
 * Drives the contextual action bar for the pending-upload list. Each check change flips the
 * adapter's selection, puts the count in the title and hides Open once more than one row is
 * picked. An action click works on the adapter's selected files: it either opens the first one or
 * deletes all of them from the database. It then ends the mode, which clears the selection through
 * onDestroyActionMode.
 */
package com.lorvavik.remote.win.filemanager.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.util.LocalFileUtil;

import java.util.ArrayList;
import java.util.List;

public class PendingMultiChoice implements AbsListView.MultiChoiceModeListener {
	protected PendingAdapter adapter;
	protected Menu actionMenu;
	protected Context context;

	public PendingMultiChoice(Context context, PendingAdapter adapter) {
		this.adapter = adapter;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed here.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Runs whenever the mode ends, including after mode.finish below, so position flags never
		// outlive the action bar.
		adapter.removeSelection();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		mode.getMenuInflater().inflate(getMenuId(), menu);

		actionMenu = menu;

		return true;
	}

	protected int getMenuId() {
		return R.menu.pending_selection;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		FileUpload[] array = adapter.getSelectedFiles();
		// Read before any row is removed, since the refresh afterwards renumbers the positions.
		boolean restartTask = adapter.isSelected(0);

		List<FileUpload> list = new ArrayList<FileUpload>();
		for(int i = 0; i < array.length; ++i) {
			FileUpload task = array[i];
			list.add(task);
		}

		if (list.size() > 0) {
			if (item.getItemId() == R.id.action_open) {
				LocalFileUtil.open(context, list.get(0).getFile()); 

			} else if (item.getItemId() == R.id.action_remove) {

				UploadFilesDBAdapter uldb = new UploadFilesDBAdapter(context);
				for (FileUpload fu : list)
					uldb.remove(fu);

				// When position 0 was among the deleted rows, a RESTART broadcast is sent as well.
				if (restartTask)
					((Activity) context).sendBroadcast(new Intent("com.lorvavik.remote.win.filemanager.upload.RESTART"));

				adapter.refresh();
			} 
		}

		mode.finish();
		return true;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// The adapter flips its own stored flag for this position; the checked argument is not
		// read.
		adapter.toggleSelection(position);
		int count = adapter.getCheckedItemCount();
		mode.setTitle(String.format(context.getString(R.string.num_selected, count)));

		if (actionMenu != null) {
			// At a count of exactly zero the Open item's visibility is left as it was.
			if (count > 1) {

				// can't multi-open
				actionMenu.findItem(R.id.action_open).setVisible(false);

			} else if (count == 1) {

				// can open
				actionMenu.findItem(R.id.action_open).setVisible(true);
			}  
		}
	}

}
