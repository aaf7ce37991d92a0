/*
 * Runs the task list's multi-select mode. Creating it switches the adapter into edit mode so the
 * checkboxes show, and ending the mode switches it back, which also clears every selection. Menu
 * actions are matched by their title text, so the menu entries and the comparisons must use the
 * same string resources.
 */
package at.lorvavik.widget.system.task;

import android.content.Context;

import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class TaskActionMode implements ActionMode.Callback {
	protected Context ctx;
	protected FragmentTaskList fragment;
	private TaskAdapter adapter;

	public TaskActionMode(Context ctx, FragmentTaskList fragment) {
		this.ctx = ctx;
		this.fragment = fragment;
		this.adapter = fragment.getAdapter();
		adapter.setEdit(true);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		menu.add(ctx.getText(R.string.menu_task_close)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(ctx.getText(R.string.menu_task_edit_all)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		// Select-all keeps the mode open; close acts on each checked task, drops it from the list
		// by hwnd, and ends the mode.
		if (item.getTitle().equals(ctx.getString(R.string.menu_task_edit_all))) {
			adapter.selectAll();
		} else if (item.getTitle().equals(ctx.getString(R.string.menu_task_min))) {
			for (Task task : adapter.getSelectedTasks()) {
				task.minimize();
			}
			mode.finish();
			return true;
		} else if (item.getTitle().equals(ctx.getString(R.string.menu_task_close))) {

			for (Task task : adapter.getSelectedTasks()) {
				task.close();
				adapter.remove(task);
			}
			mode.finish();
			return true;
		}

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		adapter.setEdit(false);
	}
}
