/*
 * Shows a two-page pager with the search page at 0 and the listing at 1, and opens on the listing.
 * The listing layout is kept in the default shared preferences under getLayoutPrefix() plus
 * "_layout", and is GRID when nothing is stored. Choosing list or grid in the menu writes that
 * value and makes the pager fetch page 1 again. The favourites switch is saved with the instance
 * state and restored through showFavorites in onCreate.
 */
package com.lorvavik.medialib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorvavik.medialib.R;
import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.util.fragment.IIntercepter;

/**
 * A listing with its search page: a pager whose page 0 is the search page (getFragment(2)) and
 * page 1 the listing in the chosen layout (getFragment(0) list, getFragment(1) grid). The options
 * menu switches the layout and the favourites filter.
 */
public abstract class AbstractMediaSearchListFragment<MEDIA extends AbstractMedia> extends Fragment
		implements IIntercepter, AdapterView.OnItemLongClickListener {

	public static final int LIST = 0;
	public static final int GRID = 1;
	public static final int SEARCH = 2;
	private static final String LAYOUT = "_layout";

	protected ViewPager pager;

	protected abstract Fragment getFragment(int pos);

	protected abstract String getLayoutPrefix();

	protected abstract void showFavorites(boolean favorites);

	protected abstract boolean getFavorite();

	protected abstract void toggleFavorite();

	public int getLayout(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(getLayoutPrefix() + LAYOUT, GRID);
	}

	public void setLayout(Context context, int layout) {
		// The value is stored before the pager is notified, so the getItem calls that follow read
		// the new layout.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(getLayoutPrefix() + LAYOUT, layout).commit();
		// pager is null before onCreateView, so a layout chosen then first shows when the view is
		// built.
		if (pager != null) {
			pager.getAdapter().notifyDataSetChanged();
		}
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the menu callbacks below are not invoked for this fragment.
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// Only a restored fragment reapplies its favourites switch; a new one leaves the
			// subclass's filter as it is.
			showFavorites(savedInstanceState.getBoolean("favorites"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("favorites", getFavorite());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.medialib_listing, container, false);
		pager = (ViewPager) v.findViewById(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Page 0 is always the search page, and page 1 is built from the stored layout at
				// the time of the call.
				return getFragment(position == 0 ? SEARCH : getLayout(getActivity()));
			}

			@Override
			public int getItemPosition(Object object) {
				// A page object that is identical to what getItem now returns for either page
				// stays in place; any other is reported as POSITION_NONE, so the pager drops it
				// and asks getItem again, which is how page 1 changes after setLayout.
				return object == getItem(1) || object == getItem(0) ? POSITION_UNCHANGED : POSITION_NONE;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Rebuilding the menu on each page change lets onPrepareOptionsMenu run again for
				// the page now shown.
				getActivity().invalidateOptionsMenu();
			}
		});
		// Opens on the listing; the search page lies to its left and is reached by swiping or
		// through the search action.
		pager.setCurrentItem(1);
		return v;
	}

	@Override
	public void onPrepareOptionsMenu(android.view.Menu menu) {
		MenuItem fav = menu.findItem(R.id.action_favorites);
		// The favourites item may be missing from the host's menu, so its check is set only when
		// the item is found.
		if (fav != null) {
			fav.setChecked(getFavorite());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_list) {
			setLayout(getActivity(), LIST);
		} else if (item.getItemId() == R.id.action_grid) {
			setLayout(getActivity(), GRID);
		} else if (item.getItemId() == R.id.action_favorites) {
			// After the toggle, the check is read back from getFavorite rather than flipped, so
			// the menu and the filter stay in step.
			toggleFavorite();
			item.setChecked(getFavorite());
		} else if (item.getItemId() == R.id.action_search) {
			if (pager != null) {
				pager.setCurrentItem(0);
			}
		} else {
			// Items not handled here go to the default handling, which reports them as not
			// consumed.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPageScrollStateChanged() {
	}
}
