/*
 * Action mode callback that offers one open action and shows check boxes in the file adapter for
 * as long as the mode lives.
 */
package at.lorvavik.filemanager;

import android.content.Context;

import at.lorvavik.R;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public abstract class AbstractEditActionMode implements ActionMode.Callback {

	protected Context ctx;
	
	protected Adapter adapter;

	public AbstractEditActionMode(Context ctx, Adapter adapter) {
		this.ctx = ctx;
		this.adapter = adapter;
		// Edit mode starts at construction, before the mode is shown.
		adapter.setEdit(true);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(ctx.getText(R.string.fm_open)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The menu built at creation never changes, so there is nothing to update here.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Leaving edit mode also unselects every file in the adapter.
		adapter.setEdit(false);
	}
	
}
