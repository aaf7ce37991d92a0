/*
 * Handles long-press multi-selection on the finished-uploads list. It inflates the selection menu,
 * keeps the title and the Open item in step with the checked count, and acts on the selected
 * uploads. Selection state lives in the shared PendingAdapter. Each action reads that state, and
 * finishing the mode clears it through onDestroyActionMode.
 */
package com.lorvavik.remote.win.filemanager.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.util.FileUtil;
import com.lorvavik.server.util.ServerUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FinishedMultiChoice implements AbsListView.MultiChoiceModeListener {
	protected PendingAdapter adapter = null;
	protected Context context = null;
	protected Menu selectionMenu = null;

	public FinishedMultiChoice(Context context, PendingAdapter adapter) {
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
		adapter.removeSelection();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(getMenuId(), menu);
		this.selectionMenu = menu;
		return true;
	}

	/**
	 * Protected so a subclass can supply a different selection menu.
	 */
	protected int getMenuId() {
		return R.menu.finished_selection;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		FileUpload[] array = adapter.getSelectedFiles();
		// Read before any removal, since refresh reorders the rows. Row 0 is the upload in
		// progress, so removing it needs a restart.
		boolean restartTask = adapter.isSelected(0);
		List<FileUpload> list = new ArrayList<FileUpload>();
		for (int i = 0; i < array.length; i++) {
			FileUpload task = array[i];
			list.add(task);
		}
		if (list.size() > 0) {
			// Returns without calling mode.finish, so the action mode and its selection stay open.
			if (item.getItemId() == R.id.action_open) {
				return true;
			} else if (item.getItemId() == R.id.action_open_server) {
				FileUpload fu = list.get(0);
				// Only the first selected upload is browsed on the server. For example, "C:\a b"
				// is sent as path=C%3A%5Ca+b.
				ServerUtil.getConnection(context).execute(String.format("file/browse?path=%s", encode(fu.getPath())));
			} else if (item.getItemId() == R.id.action_open_with) {
				FileUtil.openLocal(context, list.get(0).getFile());
			} else if (item.getItemId() == R.id.action_remove) {

				UploadFilesDBAdapter uldb = new UploadFilesDBAdapter(context);
				for (FileUpload fu : list) {
					uldb.remove(fu);
				}
				// the first entry is the one currently uploading
				if (restartTask) {
					((Activity) context).sendBroadcast(new Intent("com.lorvavik.remote.win.filemanager.upload.RESTART"));
				}
				adapter.refresh();

			}
		}
		// Ends the mode for every action except Open, including when nothing was selected.
		mode.finish();

		return true;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long itemId, boolean checked) {
		adapter.toggleSelection(position);
		int count = adapter.getCheckedItemCount();
		mode.setTitle(String.format(context.getString(R.string.num_selected, count)));
		if (selectionMenu != null) {
			// With a count of 0 the visibility of Open is left as it was.
			if (count > 1) {
				selectionMenu.findItem(R.id.action_open).setVisible(false);
			} else if (count == 1) {
				selectionMenu.findItem(R.id.action_open).setVisible(true);
			}
		}
	}

	/**
	 * Returns the path unencoded if encoding throws.
	 */
	private String encode(String path) {
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e2) {

		}
		return path;
	}
}
