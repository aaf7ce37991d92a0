/*
 * Drives the contextual action mode of the home grid, where several tiles can be checked at once.
 * Each check change is forwarded to GridAdapter's selection and updates the title with the count,
 * hiding actions that only make sense for one tile. A chosen action works on the selected HomeItem
 * objects through the database, ShortcutUtil or ImageSelectorUtil and then closes the mode, which
 * clears the adapter's selection.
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
import com.lorvavik.homescreen.image.ImageSelectorUtil;
import com.lorvavik.homescreen.util.ShortcutUtil;

import java.util.ArrayList;
import java.util.List;

public class GridMultiChoiceMode implements AbsListView.MultiChoiceModeListener {
	protected Menu menu;
	protected GridAdapter gridAdapter;
	protected Activity activity;
	private HSDBAdapter dbAdapter;

	public GridMultiChoiceMode(Activity context, GridAdapter gridAdapter) {
		this.gridAdapter = gridAdapter;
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
		// Returning false tells the framework the menu was not changed here; visibility is updated
		// in onItemCheckedStateChanged instead.
		return false;
	}

	/**
	 * destroy
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		gridAdapter.removeSelection();
	}
	/**
	 * create
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Starting a selection ends any move in progress, which also saves the current tile order.
		if (gridAdapter != null) {
			gridAdapter.finishMoveable();
		}
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.homescreen_grid_selected, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = false;
		Object[] selected = gridAdapter.getSelectedItems();
		List<HomeItem> list = new ArrayList<HomeItem>();
		for (int i = 0; i < selected.length; i++) {
			HomeItem hi = (HomeItem) selected[i];
			list.add(hi);
		}
		// The image item only opens its submenu, so it returns false and leaves the action mode
		// open for the submenu choice.
		if (item.getItemId() == R.id.action_image) {
			// do nothing here, only submenu
		} else {
			result = true;
			if (item.getItemId() == R.id.action_remove) {
				// Removes the selected items from the local table, then refresh() reloads the grid
				// from the database.
				dbAdapter.removeLocal(list);
				gridAdapter.refresh();
			} else if (item.getItemId() == R.id.action_move) {
				// Move, shortcut, select-image and take-photo act on the first selected item only;
				// they are hidden once more than one tile is checked.
				if (list.size() > 0) {
					gridAdapter.setMoveable(list.get(0));
				}
			}
			else if (item.getItemId() == R.id.action_shortcut) {
				if (list.size() > 0) {
					ShortcutUtil.createShortcut(activity, list.get(0));
				}
			} else if (item.getItemId() == R.id.action_select_image) {
				if (list.size() > 0) {
					ImageSelectorUtil.startImageSelection(activity, list.get(0));
				}
			} else if (item.getItemId() == R.id.action_take_photo) {
				if (list.size() > 0) {
					ImageSelectorUtil.startTakePhoto(activity, list.get(0));
				}
			} else if (item.getItemId() == R.id.action_remove_image) {
				ImageSelectorUtil.removeImages(activity, list);
			}
			// Every handled action except the image submenu closes the action mode, which in turn
			// clears the selection.
			mode.finish();
		}
		return result;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {

		gridAdapter.toggleSelection(position);
		// The count comes from the adapter after toggling, so it already includes this change.
		int checkedCount = gridAdapter.getCheckedItemCount();

		mode.setTitle(String.format(activity.getString(R.string.num_selected,
				checkedCount)));
		// The menu is only stored in onCreateActionMode; before that there is nothing to show or
		// hide.
		if (menu == null) {
			return;
		}
		// With a count of 0 the visibility is left unchanged.
		if (checkedCount > 1) {
			menu.findItem(R.id.action_move).setVisible(false);
			menu.findItem(R.id.action_select_image).setVisible(false);
			menu.findItem(R.id.action_take_photo).setVisible(false);
			menu.findItem(R.id.action_shortcut).setVisible(false);
		} else if (checkedCount == 1) {
			menu.findItem(R.id.action_move).setVisible(true);
			menu.findItem(R.id.action_select_image).setVisible(true);
			menu.findItem(R.id.action_take_photo).setVisible(true);
			menu.findItem(R.id.action_shortcut).setVisible(true);
		}
	}

}
