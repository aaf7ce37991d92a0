/*
 * Narrows the remote list by the chosen category first, then hands the result to the base filter,
 * whose search step uses Remote.containsText.
 */
package com.lorvavik.remote.win.market.data;

import com.lorvavik.medialib.data.AbstractMediaDataFilter;

import java.util.ArrayList;
import java.util.List;

public class RemoteDataFilter extends AbstractMediaDataFilter<Remote> {
	private RemoteCategory remoteCategory = null;
	
	@Override
	public void clear() {
		super.clear();
		// Clearing also drops the category, so remotes from all categories pass again.
		remoteCategory =null;
	}
	
	public void setRemoteCategory(RemoteCategory remoteCategory) {
		this.remoteCategory = remoteCategory;
		// Changing the category also resets the stored previous search to empty.
		setOldSearch("");
	}
	
	@Override
	public List<Remote> filter(List<Remote> media) {
		List<Remote> ret = filterRemoteGenre(media);
		return super.filter(ret);
	}
	
	@Override
	protected List<Remote> filterSearch(List<Remote> media) {
		List<Remote> ret = new ArrayList<Remote>();
		for(Remote m:media) {
			if(m.containsText(getSearch())) {
				ret.add(m);
			}
		}
		return ret;
	}
	
	protected List<Remote> filterRemoteGenre(List<Remote> media) {
		if(remoteCategory != null) {
			List<Remote> ret = new ArrayList<Remote>();
			for(Remote m:media) {
				// Compares the int category_id with the long category id, so 3 matches 3L.
				if(m.category_id == remoteCategory.getCategoryId()) {
					ret.add(m);
				}
			}
			return ret;
		} else {
			// With no category chosen, the input list itself is passed on, not a copy.
			return media;
		}
	}
}
