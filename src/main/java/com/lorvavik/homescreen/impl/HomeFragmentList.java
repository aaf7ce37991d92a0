/*
 * List fragment that sends taps (launch) and long presses (context menu) through one static
 * HomeListContext shared by all instances.
 */
package com.lorvavik.homescreen.impl;

import at.lorvavik.homescreen.db.HomeItem;

import com.lorvavik.homescreen.AbstractHomeFragmentList;

public class HomeFragmentList extends AbstractHomeFragmentList {

	private static final HomeListContext homeContext = new HomeListContext();

	@Override
	protected void click(HomeItem hi, int pos) {
		homeContext.click(getActivity(), hi, pos);
	}

	@Override
	protected void longClick(HomeItem hi) {
		homeContext.longClick(getActivity(), hi);
	}
}
