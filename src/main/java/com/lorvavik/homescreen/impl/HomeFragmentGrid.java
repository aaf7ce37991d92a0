/*
 * Grid fragment that passes taps and long presses to one static HomeGridContext shared by all
 * instances, with gridAdapter so edit-mode reordering and menu editing act on this grid.
 */
package com.lorvavik.homescreen.impl;

import at.lorvavik.homescreen.db.HomeItem;

import com.lorvavik.homescreen.AbstractHomeFragmentGrid;

public class HomeFragmentGrid extends AbstractHomeFragmentGrid {
	
	private static final HomeGridContext homeContext = new HomeGridContext();

	@Override
	protected void click(HomeItem hi, int pos) {
		homeContext.click(getActivity(), hi, pos, gridAdapter);
	}

	@Override
	protected void longClick(HomeItem hi) {
		homeContext.longClick(getActivity(), hi, gridAdapter);
	}

	@Override
	protected HomeGridContext getHomeGridContext() {
		return homeContext;
	}
}
