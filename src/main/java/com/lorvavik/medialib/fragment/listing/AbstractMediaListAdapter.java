/*
 * Serves the filtered items of the media data by position and lets a view creator build each row.
 * The first refresh call registers an observer, so later data changes redraw the list; before that
 * call the adapter is not told about changes. Selection is kept by position, separate from the
 * list's own checked state.
 */
package com.lorvavik.medialib.fragment.listing;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.medialib.data.AbstractMediaData;
import com.lorvavik.medialib.fragment.AbstractMediaViewCreator;

/**
 * Adapter over the filtered items of an AbstractMediaData; follows its changes once refresh has
 * been called. Keeps the selection of a multi-choice mode.
 */
public abstract class AbstractMediaListAdapter<MEDIA extends AbstractMedia> extends BaseAdapter {

	/**
	 * Holds only true entries, so its size equals the number of selected positions.
	 */
	private SparseBooleanArray selected = new SparseBooleanArray();
	private DataSetObserver observer;

	public abstract AbstractMediaData<MEDIA> getMediaData();

	public abstract AbstractMediaViewCreator<MEDIA> getViewCreator(Context context);

	/**
	 * Starts a load of the data (forced, or only if nothing is loaded yet).
	 */
	public void refresh(Context context, boolean force) {
		// The observer is created and registered only once, however often refresh runs.
		if (observer == null) {
			observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			};
			getMediaData().registerDataSetObserver(observer);
		}
		getMediaData().refresh(context, force);
	}

	@Override
	public int getCount() {
		return getMediaData().getFilterCount();
	}

	@Override
	public MEDIA getItem(int position) {
		return getMediaData().getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the same item gets a new id when the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewCreator(parent.getContext()).createView(convertView, parent, getItem(position), position);
	}

	public boolean isSelected(int position) {
		return selected.get(position);
	}

	public void toggleSelection(int position) {
		// Deleting rather than storing false keeps size() an exact count: toggling position 3
		// twice leaves the array empty and the count at 0.
		if (selected.get(position)) {
			selected.delete(position);
		} else {
			selected.put(position, true);
		}
		notifyDataSetChanged();
	}

	public void removeSelection() {
		selected.clear();
		notifyDataSetChanged();
	}

	public int getCheckedItemCount() {
		return selected.size();
	}
}
