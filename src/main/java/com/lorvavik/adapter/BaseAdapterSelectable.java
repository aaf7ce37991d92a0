package com.lorvavik.adapter;

import android.util.SparseBooleanArray;
import android.widget.BaseAdapter;

/**
 * BaseAdapter that keeps which positions are selected (for a multi-choice action mode).
 */
public abstract class BaseAdapterSelectable extends BaseAdapter {

	protected SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public boolean isSelected(int position) {
		return mSelectedItemsIds.get(position, false);
	}

	public void toggleSelection(int position) {
		selectView(position, !isSelected(position));
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, true);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public void removeSelection() {
		mSelectedItemsIds.clear();
		notifyDataSetChanged();
	}

	public int getCheckedItemCount() {
		return mSelectedItemsIds.size();
	}

	/** The selected items in the order of their positions. */
	public Object[] getSelectedItems() {
		Object[] items = new Object[mSelectedItemsIds.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = getItem(mSelectedItemsIds.keyAt(i));
		return items;
	}
}
