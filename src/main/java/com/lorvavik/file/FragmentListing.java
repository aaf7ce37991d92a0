/*
 * Builds the file manager's listing screen from one AbstractFilemanager, fetched again through
 * getFilemanager at creation, on resume and on each menu or search action. The list and the grid
 * always get their own adapters, and only one of them is visible at a time. The menu's search text
 * filters both adapters, and its other items call the file manager or switch the layout.
 * FMInterface is pointed at the file manager both when the views are built and on every resume.
 */
package com.lorvavik.file;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.impl.FMInterface;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.util.activity.IFragmentView;

/**
 * Shows a file manager's listing as a list or a grid (the choice is kept in the preferences), and
 * on large screens the parent folder beside it. A tap hands the entry to the file manager, a long
 * press starts its multiple choice.
 */
public abstract class FragmentListing extends Fragment implements IFragmentView {

	/**
	 * Boolean preference: true shows the grid, false or unset shows the list.
	 */
	private static final String PREF_GRID = "filemanager_grid";

	private ListView listView, parentView;
	private GridView gridView;

	public abstract AbstractFilemanager getFilemanager(android.content.Context context);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must hold listView, gridView and parentView, since all three are cast and
		// used without null checks.
		View view = inflater.inflate(R.layout.fragment_listing, container, false);
		final AbstractFilemanager fm = getFilemanager(getActivity());
		// Registered before the adapters are wired, so tasks that load into this listing through
		// FMInterface find this file manager.
		FMInterface.setFilemanager(fm);

		listView = (ListView) view.findViewById(R.id.listView);
		gridView = (GridView) view.findViewById(R.id.gridView);
		parentView = (ListView) view.findViewById(R.id.parentView);
		// Both views are set up even though only one is shown, so switching the layout needs no
		// new adapter or listeners.
		init(listView, fm, fm.getListingAdapter());
		init(gridView, fm, fm.getGridAdapter());
		// The parent pane is made visible and wired only when the device_size resource is at least
		// 600; otherwise it is left as the layout has it, with no adapter.
		if (getResources().getInteger(R.integer.device_size) >= 600) {
			final ListAdapter parent = fm.getParentAdapter();
			parentView.setVisibility(View.VISIBLE);
			parentView.setAdapter(parent);
			parentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
					// getItem gives null for a position outside the shown entries, so such a tap
					// does nothing.
					if (parent.getItem(position) != null)
						fm.click(getActivity(), parent.getItem(position));
				}
			});
		}
		showLayout();
		return view;
	}

	private void init(AbsListView view, final AbstractFilemanager fm, final ListAdapter adapter) {
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				if (adapter.getItem(position) != null)
					fm.click(getActivity(), adapter.getItem(position));
			}
		});
		// With this modal mode a long press starts the multiple choice, which the file manager's
		// listener handles for this adapter.
		view.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		view.setMultiChoiceModeListener(fm.getMultiChoiceSelector(getActivity(), adapter));
	}

	@Override
	public void onResume() {
		super.onResume();
		FMInterface.setFilemanager(getFilemanager(getActivity()));
	}

	private boolean isGrid() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_GRID, false);
	}

	private void showLayout() {
		// isGrid reads the preference on each call, so both lines see the same saved value.
		listView.setVisibility(isGrid() ? View.GONE : View.VISIBLE);
		gridView.setVisibility(isGrid() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.filemanager, menu);
		MenuItem search = menu.findItem(R.id.action_search);
		if (search != null && search.getActionView() instanceof SearchView) {
			((SearchView) search.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Returning false leaves a submitted query to the SearchView's default
					// handling; the filtering is already done as the text changes.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String text) {
					AbstractFilemanager fm = getFilemanager(getActivity());
					// Both adapters are filtered so the listing matches whichever layout is
					// switched to next.
					fm.getListingAdapter().filter(text);
					fm.getGridAdapter().filter(text);
					return true;
				}
			});
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AbstractFilemanager fm = getFilemanager(getActivity());
		if (item.getItemId() == R.id.action_refresh) {
			fm.refresh();
		} else if (item.getItemId() == R.id.action_root) {
			fm.reset();
		} else if (item.getItemId() == R.id.action_favorites) {
			fm.showFavorites(getActivity());
		} else if (item.getItemId() == R.id.action_layout) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// commit writes synchronously, so the showLayout call below already reads the new
			// value.
			prefs.edit().putBoolean(PREF_GRID, !isGrid()).commit();
			showLayout();
		} else {
			// Items not handled here go to the superclass, and only its result is returned for
			// them.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public View[] getMainViews(boolean useMargins) {
		// Hands back the list and the grid only when no margins are asked for and the views exist,
		// that is after onCreateView; otherwise null.
		return (!useMargins && listView != null) ? new View[] { listView, gridView } : null;
	}

	@Override
	public View[] getTopViews(boolean useMargins) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		return null;
	}
}
