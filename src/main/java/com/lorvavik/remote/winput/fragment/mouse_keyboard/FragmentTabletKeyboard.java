/*
 * Keyboard fragment for the combined mouse-and-keyboard page. It applies no insets and reports no
 * main, top or bottom views, leaving those to the parent fragment.
 */
package com.lorvavik.remote.winput.fragment.mouse_keyboard;

import android.view.View;

import com.lorvavik.remote.winput.fragment.keyboard.FragmentKeyboard;

public class FragmentTabletKeyboard extends FragmentKeyboard
{

	@Override
	protected void setInsets()
	{

	}

	@Override
	public View[] getMainViews(boolean isPageSelected) {
		return null;
	}

	@Override
	public View[] getTopViews(boolean isPageSelected) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean isPageSelected) {
		return null;
	}
}
