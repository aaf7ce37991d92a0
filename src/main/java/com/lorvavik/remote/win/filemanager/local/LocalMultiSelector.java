/*
 * Handles the contextual action bar for multi-selection in the local browser. Each check change
 * toggles the item in the adapter and updates which actions are visible, and the title shows the
 * checked count. A chosen action is passed with all selected files to the file manager's
 * contextMenuClick, and then the mode is closed. Closing the mode clears the adapter's selection.
 */
package com.lorvavik.remote.win.filemanager.local;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;

public class LocalMultiSelector implements AbsListView.MultiChoiceModeListener {

	private ListAdapter adapter;
	private Context context = null;
	/**
	 * Kept from onCreateActionMode so visibility can be changed later. It is null until the mode
	 * is created.
	 */
	private Menu actionMenu;
	
	public LocalMultiSelector(Context context, ListAdapter adapter){
		this.adapter = adapter;
		this.context = context;
		
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		getAdapter().removeSelection();
	}

	private ListAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.local_filemanager_selection, menu);
		
		actionMenu = menu;
		
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		
		getAdapter().getFilemanager().contextMenuClick(context, item.getItemId(), getAdapter().getSelectedFiles());
		
		mode.finish();
		return true;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		
		getAdapter().toggleSelection(position);
		
		if(actionMenu!=null){
			// With one item, Open and Favorites are shown, and Upload only for a file. With
			// several items, Open is hidden and Upload appears if at least one selected entry is a
			// file. For example, two folders and one file show Upload.
			if(getAdapter().getCheckedItemCount()==1){
				AbstractFile file = getAdapter().getSelectedFiles()[0];
				if(file.isFolder()){
					actionMenu.findItem(R.id.action_upload).setVisible(false);
					actionMenu.findItem(R.id.action_open).setVisible(true);
					actionMenu.findItem(R.id.action_favorites).setVisible(true);
				}else{
					actionMenu.findItem(R.id.action_upload).setVisible(true);
					actionMenu.findItem(R.id.action_open).setVisible(true);
					actionMenu.findItem(R.id.action_favorites).setVisible(true);
				}
					
			}else if(getAdapter().getCheckedItemCount()>1){
				actionMenu.findItem(R.id.action_upload).setVisible(false);
				for (AbstractFile file : getAdapter().getSelectedFiles()) {
					if(!file.isFolder()){
						actionMenu.findItem(R.id.action_upload).setVisible(true);
						break;
					}
				}
				
				actionMenu.findItem(R.id.action_open).setVisible(false);
				actionMenu.findItem(R.id.action_favorites).setVisible(true);
			}
		}
		
		mode.setTitle(String.format(context.getString(R.string.num_selected), getAdapter().getCheckedItemCount()));
		
	}

}
