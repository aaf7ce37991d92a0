package com.lorvavik.medialib.fragment.listing;

import android.view.ActionMode;
import android.widget.AbsListView;

import com.lorvavik.medialib.data.AbstractMedia;

/**
 * Long-press selection of a listing: keeps the adapter's selection in step with the checked items.
 * Subclasses build the action menu and act on the selection.
 */
public abstract class AbstractMultiChoice<MEDIA extends AbstractMedia> implements AbsListView.MultiChoiceModeListener {

	protected AbstractMediaListAdapter<MEDIA> adapter;

	public AbstractMultiChoice(AbstractMediaListAdapter<MEDIA> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		adapter.toggleSelection(position);
		mode.setTitle(String.valueOf(adapter.getCheckedItemCount()));
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		adapter.removeSelection();
	}
}
