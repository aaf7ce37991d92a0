/*
 * Market listing screen that gives the library's search-list base its grid, search and list child
 * fragments. It routes the favorites toggle to the shared RemoteData filter. Long clicks, touch
 * interception, dispatched events and page selection do nothing here. The options menu marks which
 * layout is active.
 */
package com.lorvavik.remote.win.market;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lorvavik.medialib.fragment.AbstractMediaSearchListFragment;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.data.RemoteData;
import com.lorvavik.remote.win.market.grid.RemoteGridFragment;
import com.lorvavik.remote.win.market.list.RemoteListFragment;
import com.lorvavik.remote.win.market.search.RemoteFragmentSearch;

public class RemoteFragmentListing extends AbstractMediaSearchListFragment<Remote> {
	/**
	 * Child fragments cached by position; pos must be 0..2 or the array access throws.
	 */
	private final Fragment[] frags = new Fragment[3];
	
	@Override
	protected Fragment getFragment(int pos) {
		// Each fragment is created on first request, and the same instance is returned afterwards.
		if(frags[pos] == null) {
			Fragment f;
			if(pos == GRID) {
				f = new RemoteGridFragment();
			} else if(pos == SEARCH) {
				f= new RemoteFragmentSearch();
			} else {
				f = new RemoteListFragment();
			}
			frags[pos] = f;
		}
		return frags[pos];
	}
	
	@Override
	protected String getLayoutPrefix() {
		return "win.remote.market";
	}
	
	@Override
	protected void showFavorites(boolean favorites) {
		RemoteData.getInstance().setFavorites(favorites);
	}
	
	@Override
	protected boolean getFavorite() {
		return RemoteData.getInstance().getMediaFilter().isFavorites();
	}
	
	@Override
	protected void toggleFavorite() {
		// Reads the current flag from the filter and sets its opposite; setFavorites also
		// refilters the data.
		RemoteData.getInstance().setFavorites(!getFavorite());
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}
	
	@Override
	public boolean intercept(MotionEvent event) {
		return false;
	}
	
	@Override
	public void onDispatchEvent(MotionEvent event) {
		
	}
	
	@Override
	public void onPageSelected() {
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.market_listing, menu);
		// Override Menu Items
		if (pager != null) {
			for (int i = 0; i < menu.size(); i++) {
				menu.getItem(i).setVisible(pager.getCurrentItem() != 0);
			}
		}
		MenuItem[] mis = new MenuItem[] {
			menu.findItem(R.id.action_list),
			menu.findItem(R.id.action_grid)
		};
		
		// The layout index matches the array order: 0 checks action_list, 1 checks action_grid,
		// and any other value leaves both unchecked.
		int selLayout = getLayout(getActivity());
		
		for(int i=0;i<mis.length;i++) {
			// Clearing first ensures at most one layout item ends up checked.
			mis[i].setChecked(false);
		}	
		for(int i=0;i<mis.length;i++) {
			if(i == selLayout) {
				mis[i].setChecked(true);
				break;
			}
		}
	}
}
