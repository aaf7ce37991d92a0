/*
 * Builds the list screen from the medialib_list layout. The subclass supplies the adapter, an
 * optional multi-choice handler and the broadcast prefix. A reload can be forced from the refresh
 * menu item, by pulling down or from the empty view's button. The swipe indicator follows the
 * loading broadcasts received between onAttach and onDetach.
 */
package com.lorvavik.medialib.fragment.listing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorvavik.medialib.R;
import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.medialib.fragment.AbstractMediaFragment;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import com.lorvavik.util.view.swiperefresh.SwipeRefreshLayoutOverlay;

/**
 * List screen for one media type, the list counterpart of AbstractMediaGridFragment: pull to
 * refresh, an empty view, and item clicks broadcast as "media.click." plus getPrefix().
 */
public abstract class AbstractMediaListFragment<MEDIA extends AbstractMedia>
		extends AbstractMediaFragment<MEDIA> {

	protected ListView listView;
	protected SwipeRefreshLayoutOverlay swipeView;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (swipeView != null) {
				// Only START turns the indicator on; END and ERROR both turn it off. The null
				// check covers broadcasts that arrive before the view exists.
				swipeView.setRefreshing(intent.getAction().equals("at.lorvavik.loading.START"));
			}
		}
	};

	protected abstract String getPrefix();

	protected abstract AbstractMediaListAdapter<MEDIA> getAdapter(Context context);

	protected abstract AbstractMultiChoice<MEDIA> getMultiChoice(Context context);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("at.lorvavik.loading.START");
		filter.addAction("at.lorvavik.loading.END");
		filter.addAction("at.lorvavik.loading.ERROR");
		// Registered with the activity on attach and unregistered from the same activity in
		// onDetach; these two calls must stay paired.
		activity.registerReceiver(receiver, filter);
	}

	@Override
	public void onDetach() {
		// getActivity() still returns the activity here because super.onDetach has not run yet.
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.listing_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			// Passing true forces a reload even when data is already loaded.
			getAdapter(getActivity()).refresh(getActivity(), true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.medialib_list, container, false);
		swipeView = (SwipeRefreshLayoutOverlay) vg.findViewById(R.id.swipe);
		// The refresh animation cycles through four colours from BaseColor.getBackgroundColor,
		// called with the rising arguments 64, 128, 192 and 255.
		swipeView.setColorSchemeColors(
				BaseColor.getBackgroundColor(getActivity(), 64)
				, BaseColor.getBackgroundColor(getActivity(), 128)
				, BaseColor.getBackgroundColor(getActivity(), 192)
				, BaseColor.getBackgroundColor(getActivity(), 255)
		);
		swipeView.setOnRefreshListener(new SwipeRefreshLayoutOverlay.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reads the adapter field only when the pull fires; the field is assigned further
				// down in this method.
				adapter.refresh(getActivity(), true);
			}
		});

		adapter = getAdapter(vg.getContext());
		// Passing false loads only if nothing is loaded yet, and this first refresh also hooks the
		// adapter to data changes.
		adapter.refresh(vg.getContext(), false);
		listView = (ListView) vg.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		AbstractMultiChoice<MEDIA> multiChoice = getMultiChoice(getActivity());
		// Long-press multi-selection is enabled only when the subclass returns a handler.
		if (multiChoice != null) {
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			listView.setMultiChoiceModeListener(multiChoice);
		}
		listView.setAdapter(adapter);
		listView.setSelector(BaseColor.getSelectorDrawable(getActivity()));

		View emptyView = vg.findViewById(android.R.id.empty);
		// Both buttons are looked up inside the empty view, so the layout must place them there.
		Button refresh = (Button) emptyView.findViewById(R.id.button_refresh);
		Button reset = (Button) emptyView.findViewById(R.id.button_reset_filter);
		BaseColor.setStateListDrawable(getActivity(), refresh, reset);
		FontUtil.set(getActivity(), "Roboto-Light.ttf", refresh, reset);
		listView.setEmptyView(emptyView);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.refresh(getActivity(), true);
			}
		});
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the filter settings and re-runs filter, so items hidden by search or
				// filters can reappear.
				adapter.getMediaData().getMediaFilter().clear();
				adapter.getMediaData().filter();
			}
		});
		return vg;
	}

	@Override
	public View[] getMainViews(boolean forActionMode) {
		// Reports the list as a main view only outside action mode and after onCreateView;
		// otherwise returns null.
		return !forActionMode && listView != null ? new View[]{listView} : null;
	}

	@Override
	public View[] getTopViews(boolean forActionMode) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean forActionMode) {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The position sent under "pos" is the one in the filtered list.
		Intent intent = new Intent("media.click." + getPrefix());
		intent.putExtra("pos", pos);
		getActivity().sendBroadcast(intent);
	}
}
