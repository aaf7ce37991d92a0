/*
 * Hosts a server list page and a connection page and merges their views for the hosting activity.
 * If the inflated layout has a view pager, both child fragments become its pages in
 * list-then-connection order, with a page indicator. Otherwise each fragment is placed into its
 * own container through the child fragment manager. The options menu either adds a server through
 * a dialog or refreshes the list. The three view getters gather views from the connection fragment
 * first, then from the list fragment.
 */
package com.lorvavik.server;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.AbstractAdFragmentActivity;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentWRServerManagment extends Fragment implements IFragmentView,
		FragmentManager.OnBackStackChangedListener {

	/**
	 * These fields belong to this instance, so its pair of fragment instances is kept across view
	 * re-creation of this fragment. They are created only while still null.
	 */
	private FragmentServerList fl;
	private FragmentConnection fc;
	private PageIndicator pageIndicator;

	private FragmentMainAdapter listAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager vp;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sm_main, container, false);

		vp = (ViewPager) rootView.findViewById(R.id.viewpager);
		pageIndicator = (PageIndicator) rootView.findViewById(R.id.page_indicator);

		// The layout decides the mode: one with R.id.viewpager uses paging, and one without it
		// needs the content_list and content_connection containers.
		if (vp != null) {
			if (fl == null)
				fl = getListFragment();
			if (fc == null)
				fc = (FragmentConnection) Fragment.instantiate(getActivity(),
						FragmentConnection.class.getName());

			// Fill pagers
			List<Fragment> fragmentsList = new ArrayList<Fragment>();
			fragmentsList.add(fl);
			fragmentsList.add(fc);

			FragmentManager fm = getChildFragmentManager();
			listAdapter = new FragmentMainAdapter(fm, getActivity(), fragmentsList);
			vp.setAdapter(listAdapter);
			// pageIndicator has no null check here, so a pager layout must also contain
			// page_indicator.
			pageIndicator.setViewPager(vp);
		}
		else {
			if (fl == null)
				fl = getListFragment();
			if (fc == null)
				fc = (FragmentConnection) Fragment.instantiate(getActivity(),
						FragmentConnection.class.getName());
			FragmentManager fm = getChildFragmentManager();
			// Each placement is its own unnamed back-stack transaction, so every view creation
			// adds two entries to the child back stack.
			fm.beginTransaction().detach(fl)
					.replace(R.id.content_list, fl).attach(fl)
					.addToBackStack(null).commit();
			fm.beginTransaction().detach(fc)
					.replace(R.id.content_connection, fc).attach(fc)
					.addToBackStack(null).commit();
		}

		return rootView;
	}

	/**
	 * Protected so a subclass can supply a different list fragment; it is called only while fl is
	 * null.
	 */
	protected FragmentServerList getListFragment() {
		return (FragmentServerList) Fragment.instantiate(getActivity(),
				FragmentServerList.class.getName());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.server_managment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			ServerUtil.createDialog(getActivity()).show();
			return true; // show dialog
		}
		else if (item.getItemId() == R.id.action_refresh) {
			if (fl != null) {
				fl.refresh();
			}
			return true;
		}

		// Returning false leaves other menu items to other handlers.
		return false;
	}

	@Override
	public View[] getMainViews(boolean second_configuration) {
		List<View> list = new ArrayList<View>();
		View[] views;
		// A null fragment or a null array adds nothing, so the result is an empty array rather
		// than null when neither fragment exists.
		if (fc != null) {
			views = fc.getMainViews(second_configuration);
			if (views != null)
				for (View v : views)
					list.add(v);
		}
		if (fl != null) {
			views = fl.getMainViews(second_configuration);
			if (views != null)
				for (View v : views)
					list.add(v);
		}

		return list.toArray(new View[0]);
	}

	@Override
	public View[] getTopViews(boolean second_configuration) {
		List<View> list = new ArrayList<View>();
		View[] views;
		if (fc != null) {
			views = fc.getTopViews(second_configuration);
			if (views != null)
				for (View v : views)
					list.add(v);
		}
		if (fl != null) {
			views = fl.getTopViews(second_configuration);
			if (views != null)
				for (View v : views)
					list.add(v);
		}

		return list.toArray(new View[0]);
	}

	@Override
	public View[] getBottomViews(boolean second_configuration) {
		List<View> list = new ArrayList<View>();
		View[] views;
		if (fc != null) {
			views = fc.getBottomViews(second_configuration);
			if (views != null)
				for (View v : views)
					list.add(v);
		}
		if (fl != null) {
			views = fl.getBottomViews(second_configuration);
			if (views != null)
				for (View v : views)
					list.add(v);
		}

		// The page indicator is added last, and only in the second configuration.
		if (second_configuration && pageIndicator != null) {
			list.add(pageIndicator);
		}

		return list.toArray(new View[0]);
	}

	@Override
	public void onBackStackChanged() {
		// Only an AbstractAdFragmentActivity host is told about back-stack changes, with -1 passed
		// as the argument.
		if (getActivity() instanceof AbstractAdFragmentActivity)
			((AbstractAdFragmentActivity) getActivity()).onPromoLayoutChanged(-1);
	}
}
