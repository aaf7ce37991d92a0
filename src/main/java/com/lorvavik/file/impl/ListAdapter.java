/*
 * Keeps two lists: all, as set by addAll, and shown, the entries of all that pass the current
 * filter. Every count, item and selection method works on shown, so positions refer to what is on
 * screen. The filter text is kept, so a new listing from addAll is filtered the same way as the
 * last one.
 */
package com.lorvavik.file.impl;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.lorvavik.file.db.FavDBAdapter;
import com.lorvavik.file.util.AbstractFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one listing pane of a file manager. addAll sets the listing; filter keeps the entries
 * whose name contains the given text. The selection is kept by position of the shown entries.
 */
public abstract class ListAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Left to subclasses, which read and set it through getSELECTED_PATH and setSelectedPath.
	 */
	protected String SELECTED_PATH = null;
	protected SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
	protected FavDBAdapter dbAdapter;

	private AbstractFilemanager filemanager;
	private List<AbstractFile> all = new ArrayList<AbstractFile>();
	private List<AbstractFile> shown = new ArrayList<AbstractFile>();
	private String filter = "";

	public ListAdapter(Context context, AbstractFilemanager filemanager) {
		this.context = context;
		this.filemanager = filemanager;
		this.inflater = LayoutInflater.from(context);
		this.dbAdapter = new FavDBAdapter(context);
	}

	public AbstractFilemanager getFilemanager() {
		return filemanager;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public AbstractFile getItem(int position) {
		// Out-of-range positions give null instead of an exception; FragmentListing's click
		// listeners rely on this.
		return position >= 0 && position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		all.clear();
		shown.clear();
		// Clears the selection too, since its positions would point at entries no longer there.
		mSelectedItemsIds.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the listing with the given entries, so a load that arrives twice shows once.
	 */
	public void addAll(List<AbstractFile> files) {
		// Copies the given list, so later changes to the caller's list do not alter the listing.
		all = new ArrayList<AbstractFile>(files);
		mSelectedItemsIds.clear();
		// Reapplies the kept filter; with filter "doc", a new listing of "MyDocs" and "a.txt"
		// shows only "MyDocs".
		filter(filter);
	}

	public void filter(String text) {
		// A null text counts as no filter, so all entries are shown.
		filter = text == null ? "" : text;
		String f = filter.toLowerCase();
		shown = new ArrayList<AbstractFile>();
		for (AbstractFile file : all)
			if (f.isEmpty() || file.getName().toLowerCase().contains(f))
				shown.add(file);
		notifyDataSetChanged();
	}

	public void toggleSelection(int position) {
		if (mSelectedItemsIds.get(position))
			mSelectedItemsIds.delete(position);
		else
			mSelectedItemsIds.put(position, true);
		notifyDataSetChanged();
	}

	public void removeSelection() {
		mSelectedItemsIds.clear();
		notifyDataSetChanged();
	}

	public int getCheckedItemCount() {
		int count = 0;
		// Only positions below getCount are counted, so a selected position past the shown entries
		// is ignored.
		for (int i = 0; i < getCount(); i++)
			if (mSelectedItemsIds.get(i))
				count++;
		return count;
	}

	public AbstractFile[] getSelectedFiles() {
		List<AbstractFile> selected = new ArrayList<AbstractFile>();
		for (int i = 0; i < getCount(); i++)
			if (mSelectedItemsIds.get(i))
				selected.add(shown.get(i));
		return selected.toArray(new AbstractFile[0]);
	}

	protected abstract int getIcon(AbstractFile file);

	protected abstract int getLayout();

	public abstract String getSELECTED_PATH();

	public abstract void setSelectedPath(String path);
}
