/*
 * List fragment that overrides both handlers to use HomeListContextDeleteable, whose menu adds
 * uninstall for items keyed 1024 or higher.
 */
package com.lorvavik.homescreen.impl;

import at.lorvavik.homescreen.db.HomeItem;

public class HomeFragmentListDeleteable extends HomeFragmentList {

	private static final HomeListContextDeleteable homeContext = new HomeListContextDeleteable();
	
	@Override
	protected void click(HomeItem hi, int pos) {
		homeContext.click(getActivity(), hi, pos);
	}

	@Override
	protected void longClick(HomeItem hi) {
		homeContext.longClick(getActivity(), hi);
	}
}
