package com.lorvavik.medialib.data;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The loaded items of one media type, the filtered view of them that the listings show, and the
 * task that loads them. Observers hear of every change (load, filter, sort).
 */
public abstract class AbstractMediaData<MEDIA extends AbstractMedia> {

	private List<MEDIA> media = new ArrayList<MEDIA>();
	private List<MEDIA> filtered = new ArrayList<MEDIA>();
	private boolean loaded = false;
	private AbstractMediaTask<MEDIA> task;
	private AbstractComparator<MEDIA> comparator;
	private final DataSetObservable observable = new DataSetObservable();

	protected abstract AbstractMediaTask<MEDIA> getTask(Context context, AbstractMediaData<MEDIA> data, boolean force);

	public abstract AbstractMediaDataFilter<MEDIA> getMediaFilter();

	/**
	 * Loads the items unless they are loaded already or a load runs; force loads again.
	 */
	public void refresh(Context context, boolean force) {
		if (task == null && (force || !loaded)) {
			task = getTask(context, this, force);
			task.executeSafe();
		}
	}

	/**
	 * Called by the task when it ends; a null list (failed load) keeps the items there are.
	 */
	protected void onLoaded(List<MEDIA> list) {
		task = null;
		if (list != null) {
			loaded = true;
			media = new ArrayList<MEDIA>(list);
			if (comparator != null) {
				Collections.sort(media, comparator);
			}
			filtered = media;
			filter();
		}
	}

	/**
	 * Applies the filter to the items. A search that extends the previous one narrows the
	 * current result instead of starting from all items.
	 */
	public void filter() {
		AbstractMediaDataFilter<MEDIA> f = getMediaFilter();
		String old = f.getOldSearch();
		String search = f.getSearch();
		boolean narrow = !old.equals("") && !search.equals(old) && search.startsWith(old);
		filtered = f.filter(narrow ? filtered : media);
		observable.notifyChanged();
	}

	public void sort(AbstractComparator<MEDIA> comparator) {
		this.comparator = comparator;
		media = new ArrayList<MEDIA>(media);
		Collections.sort(media, comparator);
		getMediaFilter().setOldSearch("");
		filter();
	}

	public MEDIA getItem(int pos) {
		return pos >= 0 && pos < filtered.size() ? filtered.get(pos) : null;
	}

	public int getCount() {
		return media.size();
	}

	public int getFilterCount() {
		return filtered.size();
	}

	public boolean isLoading() {
		return task != null;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
