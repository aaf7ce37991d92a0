/*
 * Builds the circle-themed presentation screen: a horizontal or vertical pager of four extra
 * pages, a first-start hint, an options menu and a timer. Menu choices become
 * PresentationBroadcast commands, which the parent fragment carries out, while the TIMER command
 * is caught here and opens a dialog to start, pause or reset PresentationTimer. While the timer
 * runs, a background task wakes about every 500 ms to invalidate the remote view so the shown time
 * redraws. The task is started in onResume and playTimer, and cancelled in onPause, pauseTimer and
 * resetTimer.
 */
package com.lorvavik.remote.win.presentation.circle;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorvavik.remote.theme.circle.CirclePageTransformer;
import com.lorvavik.remote.theme.circle.CirclePageTransformerVertical;
import com.lorvavik.remote.view.VerticalViewPager;
import com.lorvavik.remote.win.presentation.PresentationBroadcast;
import com.lorvavik.remote.win.presentation.PresentationTimer;
import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.remote.win.presentation.circle.tutorial.PresentationCircleTutorialActivity;
import com.lorvavik.remote.win.presentation.circle.view.RemoteCirclePresentationView;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.ButtonUtil;
import com.lorvavik.win.base.view.SliderView;

public class CirclePresentationFragment extends Fragment implements IFragmentView {
	/**
	 * Preference key counting how often the hint was dismissed; a value of 0 means the hint is
	 * shown.
	 */
	private static final String TUTORIAL_PRESENTATION = "tutorial_presentation";

	/**
	 * Holds the last started redraw task, which is the one the cancel calls stop.
	 */
	private TimerTask timerTask;

	/**
	 * The views of this instance, set by its onCreateView. refreshTimer reaches the view through
	 * rcv.
	 */
	private View main;
	private ViewPager vp;
	private VerticalViewPager vvp;
	private SliderView sv;

	private RemoteCirclePresentationView rcv;

	private CirclePageTransformer pageTransformer;
	private FragmentStatePagerAdapter pAdapter;

	public static Fragment getInstance() {
		Fragment ff = new CirclePresentationFragment();
		return ff;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called.
		setHasOptionsMenu(true);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws once even when the timer is stopped, so a paused time is shown.
		refreshTimer(getActivity());

		// The redraw loop only starts if the persisted timer is running.
		if (PresentationTimer.isRunning(getActivity())) {
			timerTask = new TimerTask(getActivity());
			timerTask.executeSafe();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PresentationBroadcast.ACTION);
		// Paired with the unregister in onPause.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel(true) interrupts the sleep, and the loop's isCancelled check then ends the task.
		if (timerTask != null)
			timerTask.cancel(true);
		
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.theme_circle_fragment_presentation, container, false);
		// The layout may lack this container; startup checks for null.
		startup(inflater, (ViewGroup) main.findViewById(R.id.startup_container));

		vp = (ViewPager) main.findViewById(R.id.pager);
		vvp = (VerticalViewPager) main.findViewById(R.id.pager_vertical);
		rcv = (RemoteCirclePresentationView) main.findViewById(R.id.remote_circle_presentation_view);

		// Must come after the pager lookups; the horizontal pager is used when present, otherwise
		// the vertical one.
		initViewpager(getActivity());

		return main;
	}

	// Shows the first-start hint once; afterwards the container is hidden
	private void startup(final LayoutInflater inflater, final ViewGroup container) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final int startup = prefs.getInt(TUTORIAL_PRESENTATION, 0);

		// On first start the value is 0, so the hint is inflated into the container.
		if (container != null && startup == 0) {
			View tutorial = inflater.inflate(R.layout.theme_circle_remote_presentation_startup_0, container);

			Button ok = (Button) tutorial.findViewById(R.id.ok);
			Button cancel = (Button) tutorial.findViewById(R.id.cancel);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores 1, so the recursive startup call reads a nonzero value and hides the
					// container.
					prefs.edit().putInt(TUTORIAL_PRESENTATION, startup + 1).commit();

					container.removeAllViews();
					startup(inflater, container);

					// OK also opens the tutorial; cancel only dismisses the hint.
					getActivity().startActivity(new Intent(getActivity(), PresentationCircleTutorialActivity.class));
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					prefs.edit().putInt(TUTORIAL_PRESENTATION, startup + 1).commit();
					container.removeAllViews();
					startup(inflater, container);
				}
			});


			ButtonUtil.setStateListDrawable(getActivity(), ok, cancel);

		} else if (container != null) {
			container.removeAllViews();
			container.setVisibility(View.GONE);
		}
	}

	private void initViewpager(Context context) {

		FragmentManager fm = getChildFragmentManager();
		
		if (vp != null) {
			pAdapter = new FragmentPresentationExtraAdapter(fm, context);

			pageTransformer = new CirclePageTransformer(context);
			// A limit of 5 is above the adapter's 4 pages, so all pages stay alive.
			vp.setOffscreenPageLimit(5);
			try {
				vp.setAdapter(pAdapter);
			} catch (Exception e) {

			}

			vp.setPageTransformer(true, pageTransformer);

			vp.postInvalidate();
		} else if (vvp != null) {
			pAdapter = new FragmentPresentationExtraAdapter(fm, context);
			CirclePageTransformerVertical verticalTransformer = new CirclePageTransformerVertical(context);

			vvp.setOffscreenPageLimit(5);
			vvp.setAdapter(pAdapter);
			vvp.setPageTransformer(true, verticalTransformer);
			vvp.postInvalidate();
		}
		// The adapter reports POSITION_NONE, so this makes the pager rebuild every page.
		if (pAdapter != null)
			pAdapter.notifyDataSetChanged();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String cmd = intent.getExtras().getString("cmd");
			// Only TIMER is handled here; PresentationFragment's receiver handles the other
			// commands.
			if (cmd.equals(PresentationBroadcast.TIMER))
				showTimerContext(context);
		}

	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is left out while the base activity's input is open; other hosts always get it.
		if (getActivity() instanceof AbstractWINFragmentActivity) {
			if (!((AbstractWINFragmentActivity) getActivity()).isInputOpen()) {
				inflater.inflate(R.menu.presentation_circle, menu);
			}
		} else {
			inflater.inflate(R.menu.presentation_circle, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_start_program) {
			// Menu items only broadcast; PresentationFragment's receiver passes the command to the
			// remote. Fullscreen maps to START and minimize to END.
			PresentationBroadcast.send(getActivity(), PresentationBroadcast.START_PROGRAM);

		} else if (item.getItemId() == R.id.action_fullscreen) {
			PresentationBroadcast.send(getActivity(), PresentationBroadcast.START);

		} else if (item.getItemId() == R.id.action_minimize) {
			PresentationBroadcast.send(getActivity(), PresentationBroadcast.END);


		}

		// Returning false lets other handlers see the item too.
		return false;
	}

	@Override
	public View[] getMainViews(boolean useMargins) {
		return null;
	}

	@Override
	public View[] getTopViews(boolean useMargins) {
		// main is reported as a top view only when margins are not used.
		return !useMargins ? new View[] { main } : null;
	}

	@Override
	public View[] getBottomViews(boolean useMargins) {
		return null;
	}

	private void showTimerContext(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.timer);
		builder.setIcon(R.drawable.ic_action_device_access_alarms);
		builder.setItems(R.array.circle_presentation_long_array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Index 0 toggles the timer and index 1 resets it, matching entries in
				// circle_presentation_long_array.
				if (which == 0) {
					if (PresentationTimer.isRunning(context))
						pauseTimer(context);
					else
						playTimer(context);
				} else if (which == 1) {
					resetTimer(context);
				}
			}
		});
		builder.create().show();
	}

	public class TimerTask extends MyAsyncTask<Void, Void, Void> {
		private Context context;

		public TimerTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each pass sleeps 500 ms and then publishes, so onProgressUpdate redraws on the UI
			// thread about twice a second until cancelled.
			while (!isCancelled()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			refreshTimer(context);
		};

		@Override
		protected void onPostExecute(Void result) {
			refreshTimer(context);
		};
	}

	public void playTimer(Context context) {
		PresentationTimer.play(context);

		timerTask = new TimerTask(context);
		timerTask.executeSafe();
	}

	public void pauseTimer(Context context) {
		PresentationTimer.pause(context);

		if (timerTask != null)
			timerTask.cancel(true);
	}

	public void resetTimer(Context context) {
		PresentationTimer.reset(context);

		if (timerTask != null)
			timerTask.cancel(true);
		// The loop has stopped, so one redraw is needed to show the cleared time.
		refreshTimer(context);
	}

	public void refreshTimer(Context context) {

		// rcv is null before onCreateView or if the layout lacks the view.
		if (rcv != null) {
			rcv.postInvalidate();
		}
	}

}
