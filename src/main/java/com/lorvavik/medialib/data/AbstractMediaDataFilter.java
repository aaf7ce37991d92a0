package com.lorvavik.medialib.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Search text and favourites switch applied to a media listing. Subclasses add their own criteria
 * in filter and decide in filterSearch what matches the search text.
 */
public abstract class AbstractMediaDataFilter<MEDIA extends AbstractMedia> {

	public interface OnFilterClearedListener {
		void onFilterCleared();
	}

	private String search = "";
	private String oldSearch = "";
	private boolean favorites = false;
	private List<OnFilterClearedListener> listeners = new ArrayList<OnFilterClearedListener>();

	/**
	 * Resets search and favourites and tells the listeners, so search views can empty their
	 * fields.
	 */
	public void clear() {
		search = "";
		oldSearch = "";
		favorites = false;
		for (OnFilterClearedListener l : new ArrayList<OnFilterClearedListener>(listeners)) {
			l.onFilterCleared();
		}
	}

	public List<MEDIA> filter(List<MEDIA> media) {
		List<MEDIA> ret = media;
		if (favorites) {
			ret = new ArrayList<MEDIA>();
			for (MEDIA m : media) {
				if (m.isFavorite()) {
					ret.add(m);
				}
			}
		}
		if (!getSearch().equals("")) {
			ret = filterSearch(ret);
		}
		oldSearch = getSearch();
		return ret;
	}

	protected abstract List<MEDIA> filterSearch(List<MEDIA> media);

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search == null ? "" : search;
	}

	public String getOldSearch() {
		return oldSearch;
	}

	public void setOldSearch(String oldSearch) {
		this.oldSearch = oldSearch;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	public void addOnFilterClearedListener(OnFilterClearedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeOnFilterClearedListener(OnFilterClearedListener listener) {
		listeners.remove(listener);
	}
}
