/*
 * Shows one page of a custom remote as a fragment and decides whether a touch event belongs to
 * that page's slider or touchpad views. newInstance stores the remote in a static field and the
 * page index in the arguments, so every fragment renders from the last remote passed in.
 * onCreateView builds the page and records those views in a static per-page list. intercept
 * consults that list, and onDestroyView empties it.
 */
package at.lorvavik.widget.market.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import at.lorvavik.widget.market.remote.elements.SliderPage;
import at.lorvavik.widget.market.remote.elements.TouchPadPage;

import lorvavik.remote.win.lite.AbstractSherlockFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomFragment extends AbstractSherlockFragment {

	public static CustomFragment newInstance(CustomRemote remote, int page) {
		CustomFragment.remote = remote;
		CustomFragment cf = new CustomFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		cf.setArguments(args);

		return cf;
	}

	/**
	 * Static list indexed by page, shared across instances. It holds each page's children with id
	 * SliderPage.ID or TouchPadPage.ID for touch interception.
	 */
	private static List<List<View>>	children	= new ArrayList<List<View>>();
	private static CustomRemote		remote;
	public int						page		= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("---------?"+getArguments().getInt("page"));
		page = getArguments() != null ? getArguments().getInt("page") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup vg = (ViewGroup)remote.createPage(page, getActivity());

		// Grows the shared list so that index page exists, filling gaps and null slots with empty
		// lists; creating page 2 first adds lists for pages 0, 1 and 2.
		for (int i = 0; i <= page; i++) {
			if (children.size() <= i)
				children.add(new ArrayList<View>());
			else if (children.get(i) == null) children.set(i, new ArrayList<View>());
		}
		children.get(page).clear();
		// Only direct children of the page are checked, so nested views with these ids are not
		// recorded.
		for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (v.getId() == SliderPage.ID || v.getId() == TouchPadPage.ID) children.get(page).add(v);
		}
		return vg;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (page < children.size() && children.get(page) != null) children.get(page).clear();
	}

	@Override
	public boolean intercept(MotionEvent event) {
		// The page is reread from the arguments before its views are looked up, and true is
		// returned at the first recorded view the inherited two-argument intercept accepts.
		page = getArguments() != null ? getArguments().getInt("page") : 0;
		System.out.println(page+" "+children.get(page).size());
		for (View v : children.get(page)) {
			if (intercept(event, v)) return true;
		}

		return false;
	}

	@Override
	public void onPageSelected() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		setUserVisibleHint(true);
	}
}
