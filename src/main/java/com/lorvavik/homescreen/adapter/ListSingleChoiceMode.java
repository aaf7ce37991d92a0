/*
 * Drives the contextual action mode of the item list, where only one row is selected at a time.
 * Check changes go to ListAdapter's toggle selection; the title shows the selected item's name and
 * the mode closes when nothing is selected. Actions pin the item to the home grid, create a
 * shortcut, or remove extra items from the global table, then close the mode.
 */
package com.lorvavik.homescreen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorvavik.homescreen.R;
import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.util.HomescreenUtil;
import com.lorvavik.homescreen.util.ShortcutUtil;

public class ListSingleChoiceMode implements AbsListView.MultiChoiceModeListener {
	protected Menu menu;
	protected ListAdapter listAdapter;
	protected Activity activity;
	private HSDBAdapter dbAdapter;

	public ListSingleChoiceMode(Activity context, ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
		this.activity = context;
		this.dbAdapter = new HSDBAdapter(context);
	}

	public Context getContext() {
		return activity;
	}

	/**
	 * menu - prepare
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	/**
	 * destroy
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		listAdapter.removeSelection();
	}

	/**
	 * create
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.homescreen_list_selected, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		HomeItem selected = (HomeItem) listAdapter.getSelectedItem();
		// A missing selection closes the mode without handling the action.
		if (selected == null) {
			mode.finish();
			return false;
		}
		if (item.getItemId() == R.id.action_pin) {
			// Pinning copies the item into the local table and asks the activity to reload the
			// grid.
			dbAdapter.addLocalItem(selected);
			HomescreenUtil.refreshGrid(activity);
		} else if (item.getItemId() == R.id.action_shortcut) {
			ShortcutUtil.createShortcut(activity, selected);
		} else if (item.getItemId() == R.id.action_uninstall&&selected.getType()==HomeItem.TYPE.EXTRA) {
			// extra items are only removed from the database
			dbAdapter.deleteGlobal(selected);
			HomescreenUtil.refresh(activity);
		}
		mode.finish();
		return true;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// setSelection toggles, so checking the selected row again clears it and the mode closes
		// below.
		listAdapter.setSelection(position);
		HomeItem selected = (HomeItem) listAdapter.getSelectedItem();
		if (selected != null) {
			mode.setTitle(selected.getName());
			if (menu == null) {
				return;
			} else {
				// The uninstall action is shown only for EXTRA items.
				if(selected.getType()==HomeItem.TYPE.EXTRA){
					menu.findItem(R.id.action_uninstall).setVisible(true);
				}else{
					menu.findItem(R.id.action_uninstall).setVisible(false);
				} 
			}
		} else {
			mode.finish();
		}
	}
}
