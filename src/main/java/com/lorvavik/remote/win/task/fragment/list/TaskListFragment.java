/*
 * Shows the tasks from the remote host in a ListView with pull-to-refresh and multi-select, and
 * sends window commands for them. onCreateView builds the list, creates the TaskAdapter and starts
 * a first TaskLoader, and every later refresh runs a new TaskLoader on that same adapter. Loaders
 * report progress with loading START, END and ERROR broadcasts, which the receiver registered in
 * onAttach turns into the spinner state. A tap switches to a task, long-press selection is handled
 * by TaskMultiChoice, and the options menu drives refresh, create and the window commands on
 * currentTask.
 */
package com.lorvavik.remote.win.task.fragment.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.lorvavik.remote.win.task.R;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.activity.TranslucentUtil;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.util.view.swiperefresh.SwipeRefreshLayoutOverlay;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.view.AbstractSliderAction;
import com.lorvavik.win.base.view.SliderView;

public class TaskListFragment extends Fragment implements IFragmentView, AbstractSliderAction,
		AdapterView.OnItemClickListener {

	/**
	 * These views and the adapter are static, so every instance of the fragment shares them; the
	 * receiver and the scroll listener reach them through the class.
	 */
	protected static SwipeRefreshLayoutOverlay swipeView;
	private static SliderView sliderView;
	private static View tutorialBox;
	protected static ListView listView;
	private static TaskAdapter adapter;
	private static View container;
	private Task currentTask = new Task("", "0", "");

	/**
	 * Only changes the spinner, since TaskLoader fills the list itself: START shows it, while END
	 * and ERROR both hide it. Broadcasts that arrive before onCreateView has set swipeView are
	 * ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (swipeView != null) {
				if (intent.getAction().equals("at.lorvavik.loading.START")) {
					swipeView.setRefreshing(true);
				} else if (intent.getAction().equals("at.lorvavik.loading.END")) {
					swipeView.setRefreshing(false);
				} else if (intent.getAction().equals("at.lorvavik.loading.ERROR")) {
					swipeView.setRefreshing(false);
				}
			}
		}
	};

	/**
	 * The receiver stays registered from attach to detach, and onDetach unregisters this same
	 * instance, so the two calls must stay paired.
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("at.lorvavik.loading.START");
		filter.addAction("at.lorvavik.loading.END");
		filter.addAction("at.lorvavik.loading.ERROR");
		activity.registerReceiver(receiver, filter);
	}

	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_task_list, container, false);

		swipeView = (SwipeRefreshLayoutOverlay) rootView.findViewById(R.id.swipe);
		swipeView.setTopMargin(getSwipeToRefreshMargin(getActivity()));
		// Pull-to-refresh starts disabled; the scroll listener below enables it only while the
		// list sits at its very top.
		swipeView.setEnabled(false);
		// The spinner cycles through four shades from BaseColor, at levels 64, 128, 192 and 255.
		swipeView.setColorSchemeColors(BaseColor.getBackgroundColor(getActivity(), 64), BaseColor.getBackgroundColor(getActivity(), 128), BaseColor.getBackgroundColor(getActivity(), 192), BaseColor.getBackgroundColor(getActivity(), 255));
		swipeView.setOnRefreshListener(new SwipeRefreshLayoutOverlay.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh(getActivity());
			}
		});
		listView = (ListView) rootView.findViewById(R.id.task_list);

		adapter = new TaskAdapter(getActivity());

		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Long-press opens the multi-choice action mode; TaskMultiChoice uses the same adapter for
		// selection state and calls back into refresh after closing tasks.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView
		        .setMultiChoiceModeListener(new TaskMultiChoice(getActivity(), adapter, this));
		listView.setDivider(BaseColor.getDividerDrawable(getActivity()));
		listView.setDividerHeight(getResources()
		        .getDimensionPixelSize(R.dimen.list_divider_size));
		listView.setSelector(BaseColor.getSelectorDrawable(getActivity()));
		listView.setFastScrollEnabled(true);
		listView.setClipToPadding(false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			}

			// Estimates how far the list has scrolled as minus the first child's top plus the
			// first visible position times the row height, then adds the top margin. For example,
			// with a margin of 80 and the first row at top 80, this gives -80 + 0 + 80 = 0, so
			// refresh is enabled. After scrolling 10 px (top 70) it gives 10, so refresh is
			// disabled.
			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
				int topRowVerticalPosition = 0;
				final View c = listView.getChildAt(0);
				if (c != null) {
					topRowVerticalPosition = -c.getTop() + (listView.getFirstVisiblePosition() * c.getHeight());
				}
				topRowVerticalPosition += getSwipeToRefreshMargin(getActivity());
				if (firstVisibleItem == 0 && topRowVerticalPosition <= 0) {
					swipeView.setEnabled(true);
				} else {
					swipeView.setEnabled(false);
				}
			}
		});

		// The empty view is optional in the layout. When it is present, the ListView shows it
		// while the adapter is empty, and its button reloads the list.
		final View emptyView = rootView.findViewById(android.R.id.empty);
		if (emptyView != null) {
			final Button refresh = (Button) emptyView.findViewById(R.id.button_refresh);
			BaseColor.setStateListDrawable(getActivity(), refresh);
			listView.setEmptyView(emptyView);
			refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					refresh(getActivity());
				}
			});
		}
		// Loads the tasks as soon as the view exists, so the list fills without any user action.
		refresh(getActivity());
		// When the device value is at least 600 in portrait, only bottom insets are applied;
		// getMainViews and getBottomViews make the same split.
		if (AppUtil.getDevice(getActivity()) >= 600 && AppUtil.isPortrait(getActivity())) {
			TranslucentUtil.setBottomInsets(getActivity(), R.id.adContainer, listView, false);
		} else {
			TranslucentUtil.setInsets(getActivity(), R.id.adContainer, listView, false);
		}
		return rootView;
	}

	/**
	 * On KitKat and later the margin is the action bar height plus the status bar height, for
	 * example 56 + 24 = 80. Earlier versions get 0, so the spinner and the top-of-list test use no
	 * offset.
	 */
	public int getSwipeToRefreshMargin(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return AppUtil.getActionBarHeight(context) + AppUtil.getStatusBarHeight(context);
		}
		return 0;
	}

	/**
	 * Leaves the menu out while the host AbstractWINFragmentActivity reports its input open; any
	 * other host always gets the menu.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		if (getActivity() instanceof AbstractWINFragmentActivity) {
			if (!((AbstractWINFragmentActivity) getActivity()).isInputOpen()) {
				inflater.inflate(R.menu.task_classic, menu);
			}
		} else {
			inflater.inflate(R.menu.task_classic, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Returns false even for handled items, so the selection is not consumed here and menu
	 * dispatch can go on to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			refresh(getActivity());
		} else if (item.getItemId() == R.id.action_minimize) {
			minimize(getActivity());
		} else if (item.getItemId() == R.id.action_maximize) {
			maximize(getActivity());
		} else if (item.getItemId() == R.id.action_close) {
			close(getActivity());
		} else if (item.getItemId() == R.id.action_fullscreen) {
			fullscreen(getActivity());
		} else if (item.getItemId() == R.id.action_add) {
			create(getActivity());
		}
		return false;
	}

	/**
	 * Gives the list to IFragmentView only when no margins are requested. On smaller devices or in
	 * landscape it is returned here, and otherwise getBottomViews returns it, so at most one of
	 * the two returns it for a given configuration.
	 */
	@Override
	public View[] getMainViews(final boolean useMargins) {
		if (getActivity() != null) {
			if (AppUtil.getDevice(getActivity()) < 600 || !AppUtil.isPortrait(getActivity())) {
				if (!useMargins && listView != null) {
					return new View[] { listView };
				}
			}
		}
		return null;
	}

	@Override
	public View[] getTopViews(final boolean useMargins) {
		return null;
	}

	@Override
	public View[] getBottomViews(final boolean useMargins) {
		if (getActivity() != null) {
			if (AppUtil.getDevice(getActivity()) >= 600 && AppUtil.isPortrait(getActivity())) {
				if (!useMargins && listView != null) {
					return new View[] { listView };
				}
			}
		}
		return null;
	}

	@Override
	public void positive(final Context context) {
		Toaster.toast(context, "positive");

	}

	@Override
	public void negative(final Context context) {
		Toaster.toast(context, "negative");
	}

	@Override
	public void touchDown(final Context context) {
	}

	@Override
	public void touchUp(final Context context) {
	}

	protected void refresh(final Context context) {
		refresh(context, 0);
	}

	/**
	 * time is passed to TaskLoader, which sleeps that many milliseconds before fetching. Nothing
	 * happens until onCreateView has created the adapter.
	 */
	protected void refresh(final Context context, final int time) {
		if (adapter != null) {
			new TaskLoader(getActivity(), adapter, time).executeSafe();
		}
	}

	/**
	 * The menu's window commands act on currentTask, not on the checked rows; commands on selected
	 * tasks go through TaskMultiChoice.
	 */
	protected void minimize(final Context context) {
		currentTask.minimize(context);
	}

	protected void maximize(final Context context) {
		currentTask.maximize(context);
	}

	protected void fullscreen(final Context context) {
		currentTask.fullscreen(context);
	}

	protected void close(final Context context) {
		currentTask.close(context);
		// The list is fetched again 500 ms after the close command rather than at once.
		refresh(context, 500);
	}

	protected void create(final Context context) {
		new TaskCreator(context, this).executeSafe();
	}

	/**
	 * position is used directly as the adapter index, since no header views are added here.
	 * switchTo is called on the tapped task with the row's context.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (adapter != null) {
			final Task task = adapter.getItem(position);
			task.switchTo(view.getContext());
		}
	}

}
