/*
 * Shows the mouse and keyboard panels together on one page as two child fragments,
 * FragmentTabletMouse and FragmentTabletKeyboard, placed into their containers each time the view
 * is created. Touch interception is offered to the mouse child first and then to the keyboard
 * child. Only the root view is reported, as a main view, and only while the page is selected.
 */
package com.lorvavik.remote.winput.fragment.mouse_keyboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.fragment.AbstractFramgent;

public class FragmentMouseKeyboard extends AbstractFramgent implements IFragmentView {
	
    private static final int KEYBOARD = 1;
	private static final int MOUSE = 0;
	/**
	 * The children are created once per page and reused each time the view is rebuilt.
	 */
	private Fragment[] fragments = new Fragment[2];
	private View root;
	private static ViewPager vp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		root =  inflater.inflate(R.layout.fragment_winput_mouse_keyboard, container, false);
		FragmentManager fm = getChildFragmentManager();
		// Children already known to the child fragment manager, for example after recreation, are
		// reused before new ones are created.
		if(fragments[MOUSE] == null) fragments[MOUSE] = fm.findFragmentById(R.id.content_mouse);
		if(fragments[KEYBOARD] == null) fragments[KEYBOARD] = fm.findFragmentById(R.id.content_keyboard);
		if(fragments[MOUSE] == null) fragments[MOUSE] = Fragment.instantiate(getActivity(), FragmentTabletMouse.class.getName());
		if(fragments[KEYBOARD] == null) fragments[KEYBOARD] = Fragment.instantiate(getActivity(), FragmentTabletKeyboard.class.getName());
		
		// Detaching and attaching again inside one transaction makes the child rebuild its view in
		// the freshly inflated container. Each transaction also goes on the back stack.
		fm.beginTransaction().detach(fragments[MOUSE]).replace(R.id.content_mouse, fragments[MOUSE]).attach(fragments[MOUSE]).addToBackStack(null).commit();
		fm.beginTransaction().detach(fragments[KEYBOARD]).replace(R.id.content_keyboard, fragments[KEYBOARD]).attach(fragments[KEYBOARD]).addToBackStack(null).commit();
		return root;
	}

	@Override
	public View[] getMainViews(boolean isPageSelected) {
		return isPageSelected?new View[]{root}:null;
	}

	@Override
	public View[] getTopViews(boolean isPageSelected) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean isPageSelected) {
		return null;
	}

	@Override
	public boolean intercept(MotionEvent motionEvent) {
		// The mouse child is asked first, and the keyboard child only if the mouse child did not
		// intercept. A child that is not an AbstractFramgent counts as not intercepting.
		return (fragments[MOUSE] instanceof AbstractFramgent && ((AbstractFramgent)fragments[MOUSE]).intercept(motionEvent))?true:(fragments[KEYBOARD] instanceof AbstractFramgent && ((AbstractFramgent)fragments[KEYBOARD]).intercept(motionEvent));
	}

	@Override
	public void onDispatchEvent(MotionEvent motionEvent) {
		
	}

	@Override
	public void onPageSelected() {
		
	}

}
