/*
 * A three-page setup wizard shown in a ViewPager. Each StepFragment inflates a shared frame with a
 * step counter and title, adds its own page layout, and passes that content to the activity's
 * initPage to wire up the buttons. The connection page's view is kept in connectionPage.
 * updateConnection shows the current server on it and starts a CheckConnectionTask, cancelling the
 * previous one first. That refresh runs when the page is built, on resume, from the test button,
 * and on each local ServerDBAdapter.ACTION_REFRESH broadcast while the activity is resumed.
 */
package com.lorvavik.server.firststeps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.server.CheckConnectionTask;
import com.lorvavik.server.FragmentMainAdapter;
import com.lorvavik.server.R;
import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.server.view.ConnectionView;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The first steps wizard: install the server on the PC, connect to it (Wi-Fi, add the server,
 * test), done. The server added here becomes the current one.
 */
public class FirstStepsActivity extends FragmentActivity {

	/**
	 * PAGES and TITLES are indexed by the same page number, so both must keep the same length and
	 * order; PAGES.length also sets the page count and the "n/3" step label.
	 */
	private static final int[] PAGES = { R.layout.fs_0_server, R.layout.fs_1_connection, R.layout.fs_2_finish };
	private static final int[] TITLES = { R.string.fs_title_setup_server, R.string.fs_title_connection,
			R.string.fs_title_congratulations };

	private ViewPager vp;
	private View connectionPage;
	private CheckConnectionTask task;

	/**
	 * Registered only between onResume and onPause, so a change to the server data refreshes the
	 * connection page without a dialog.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateConnection(false);
		}
	};

	/**
	 * One page of the wizard.
	 */
	public static class StepFragment extends Fragment {

		public static StepFragment getInstance(int page) {
			StepFragment f = new StepFragment();
			Bundle args = new Bundle();
			args.putInt("page", page);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// "page" is the key written by getInstance; a StepFragment created any other way has
			// no arguments and this call would fail.
			int page = getArguments().getInt("page");
			View v = inflater.inflate(R.layout.fragment_firststeps, container, false);
			((TextView) v.findViewById(R.id.step)).setText((page + 1) + "/" + PAGES.length);
			((TextView) v.findViewById(R.id.title)).setText(TITLES[page]);
			// With attachToRoot true, inflate returns the content frame, not the page's own root;
			// initPage only looks up views inside it, so either works.
			View content = inflater.inflate(PAGES[page], (ViewGroup) v.findViewById(R.id.content), true);
			((FirstStepsActivity) getActivity()).initPage(page, content);
			return v;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_firststeps);
		setTitle(R.string.fs_title);
		List<Fragment> pages = new ArrayList<Fragment>();
		for (int i = 0; i < PAGES.length; i++)
			pages.add(StepFragment.getInstance(i));
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(new FragmentMainAdapter(getSupportFragmentManager(), this, pages));
		((PageIndicator) findViewById(R.id.page_indicator)).setViewPager(vp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ServerDBAdapter.ACTION_REFRESH));
		// On the first resume the pages may not be built yet, so connectionPage is null and this
		// returns early; initPage's own call then starts the check.
		updateConnection(false);
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// Stops a running check while the screen is paused; onResume starts a new one.
		if (task != null)
			task.cancel(true);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// On page 2, back goes to page 1; only on page 0 does it leave the wizard.
		if (vp.getCurrentItem() > 0)
			vp.setCurrentItem(vp.getCurrentItem() - 1);
		else
			super.onBackPressed();
	}

	protected void initPage(int page, View v) {
		if (page == 0) {
			v.findViewById(R.id.button_manual).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Market.getMoreAppsLink(FirstStepsActivity.this))));
				}
			});
			v.findViewById(R.id.button_mail).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent mail = new Intent(Intent.ACTION_SEND);
					mail.setType("message/rfc822");
					mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.manual_mail_title));
					mail.putExtra(Intent.EXTRA_TEXT,
							String.format(getString(R.string.manual_mail_content), Market.getMoreAppsLink(FirstStepsActivity.this)));
					startActivity(Intent.createChooser(mail, getString(R.string.fs_send_email)));
				}
			});
		}
		else if (page == 1) {
			// Kept so updateConnection can reach this page's views later; if the pager rebuilds
			// the page, the newer view replaces it.
			connectionPage = v;
			v.findViewById(R.id.button_wifi).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
			});
			v.findViewById(R.id.button_server).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ServerUtil.createDialog(FirstStepsActivity.this).show();
				}
			});
			v.findViewById(R.id.button_test).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					updateConnection(true);
				}
			});
			v.findViewById(R.id.button_test_browser).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AbstractServer s = ServerUtil.getCurrent(FirstStepsActivity.this);
					if (s instanceof WifiServer)
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((WifiServer) s).getUrl(""))));
				}
			});
			// Checks the connection as soon as the page exists, without a dialog.
			updateConnection(false);
		}
		else {
			// Last page: tapping the footer closes the wizard.
			v.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}

	/**
	 * Shows the current server and tests the connection to it; with showDialog, a failure is
	 * explained in a dialog.
	 */
	private void updateConnection(boolean showDialog) {
		// Null until page 1 has been built, which can come after onResume.
		if (connectionPage == null)
			return;
		AbstractServer s = ServerUtil.getCurrent(this);
		((TextView) connectionPage.findViewById(R.id.server_ip)).setText(s.getName() + " " + s.getAddress());
		// The previous check is cancelled before a new one takes over the connection view, so at
		// most one runs.
		if (task != null)
			task.cancel(true);
		task = new CheckConnectionTask(this, (ConnectionView) connectionPage.findViewById(R.id.connection_view), s,
				showDialog);
		// executeSafe runs the task on the shared pool and swallows errors from starting it.
		task.executeSafe();
	}
}
