/*
 * A numpad variant for embedding, with inset handling disabled and no main, top or bottom views
 * reported.
 */
package com.lorvavik.remote.winput.fragment.navigation_numpad;

import android.view.View;

import com.lorvavik.remote.winput.fragment.numpad.FragmentNumpad;

public class FragmentTabletNumpad extends FragmentNumpad {

	/**
	 * An empty body removes the parent's TranslucentUtil.setInsets call at the end of updateTheme.
	 */
	@Override
	protected void setInsets() {

	}

	@Override
	public View[] getMainViews(boolean isPhone) {
		return null;
	}

	@Override
	public View[] getTopViews(boolean isPhone) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean isPhone) {
		return null;
	}

}
