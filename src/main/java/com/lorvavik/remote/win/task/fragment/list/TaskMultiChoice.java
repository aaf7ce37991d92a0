/*
 * Runs the long-press action mode over the task list. It mirrors checked rows into the
 * TaskAdapter's selection, shows the menu items that fit the number selected, and applies the
 * chosen command to the checked tasks. The adapter's selection is cleared when the mode ends.
 */
package com.lorvavik.remote.win.task.fragment.list;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorvavik.remote.win.task.R;

import java.util.ArrayList;
import java.util.List;

public class TaskMultiChoice implements AbsListView.MultiChoiceModeListener {

	protected TaskAdapter adapter;
	/**
	 * Subtracted from list positions to get adapter indices; with 0, position 3 maps to index 3.
	 */
	protected int headerCount = 0;
	protected Context context;
	protected Menu actionMenu;
	private TaskListFragment fragment;

	public TaskMultiChoice(final Context context, final TaskAdapter adapter, final TaskListFragment fragment) {
		this.adapter = adapter;
		this.context = context;
		this.fragment = fragment;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Returning false tells the framework the menu was not changed; visibility is updated in
	 * onItemCheckedStateChanged instead.
	 */
	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		return false;
	}

	@Override
	public void onDestroyActionMode(final ActionMode mode) {
		adapter.removeSelection();
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		mode.getMenuInflater().inflate(getMenuId(), menu);
		actionMenu = menu;
		return true;
	}

	protected int getMenuId() {
		return R.menu.task_classic_selector;
	}

	/**
	 * Copies the checked tasks into a list. Switch, maximize, minimize and fullscreen act only on
	 * the first one, while close acts on all of them and then reloads through the fragment 500 ms
	 * later. The mode ends after any click, even when nothing is checked.
	 */
	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		final Task[] array = adapter.getCheckedTasks();
		final List<Task> list = new ArrayList<Task>();
		for (int i = 0; i < array.length; i++) {
			final Task task = array[i];
			list.add(task);
		}
		if (list.size() > 0) {
			if (item.getItemId() == R.id.action_switch_to) {
				list.get(0).switchTo(context);
			} else if (item.getItemId() == R.id.action_close) {
				for (final Task task : list) {
					task.close(context);
				}
				fragment.refresh(context, 500);
			} else if (item.getItemId() == R.id.action_maximize) {
				list.get(0).maximize(context);
			} else if (item.getItemId() == R.id.action_minimize) {
				list.get(0).minimize(context);
			} else if (item.getItemId() == R.id.action_fullscreen) {
				list.get(0).fullscreen(context);
			}
		}
		mode.finish();
		return true;
	}

	/**
	 * Toggles rather than sets the selection, so the adapter stays in step only if each framework
	 * call flips the same row once.
	 */
	@Override
	public void onItemCheckedStateChanged(final ActionMode mode, final int position, final long id, final boolean checked) {
		final int index = position - headerCount;
		adapter.toggleSelection(index);
		final int count = adapter.getCheckedItemCount();
		mode.setTitle(String.format(context.getString(R.string.num_selected, count)));
		// With two or more tasks checked only close stays visible, and with exactly one all five
		// items show. At zero the visibility is left as it was.
		if (actionMenu != null) {
			if (count > 1) {
				actionMenu.findItem(R.id.action_switch_to).setVisible(false);
				actionMenu.findItem(R.id.action_close).setVisible(true);
				actionMenu.findItem(R.id.action_maximize).setVisible(false);
				actionMenu.findItem(R.id.action_minimize).setVisible(false);
				actionMenu.findItem(R.id.action_fullscreen).setVisible(false);
			} else if (count == 1) {
				actionMenu.findItem(R.id.action_switch_to).setVisible(true);
				actionMenu.findItem(R.id.action_close).setVisible(true);
				actionMenu.findItem(R.id.action_maximize).setVisible(true);
				actionMenu.findItem(R.id.action_minimize).setVisible(true);
				actionMenu.findItem(R.id.action_fullscreen).setVisible(true);
			}
		}
	}
}
