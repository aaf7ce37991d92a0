/*
 * Shows the current server's name, address and icon together with the phone's own IPv4 address. It
 * runs a connection check when the screen resumes and when the server list broadcasts a refresh.
 * Buttons start a check that explains failures in a dialog, wake the current server, or wake every
 * saved Wi-Fi server by its MAC address. One CheckConnectionTask is held at a time: each new check
 * cancels the previous one, and pausing cancels it as well.
 */
package com.lorvavik.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.server.view.ConnectionView;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.toast.Toaster;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The current server and the state of the connection to it: the test shows the server's answer,
 * and the PCs are woken from here.
 */
public class FragmentConnection extends Fragment implements IFragmentView {

	private View root;
	private ConnectionView cv;
	/**
	 * The latest check, kept so that a new check or onPause can cancel it.
	 */
	private CheckConnectionTask task;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_sm_connection, container, false);
		cv = (ConnectionView) root.findViewById(R.id.connection_view);
		root.findViewById(R.id.button_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check(true);
			}
		});
		root.findViewById(R.id.button_wake_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WOLConnection.sendWakeUpCommands(getActivity());
				Toaster.toast(getActivity(), R.string.wake_up);
			}
		});
		root.findViewById(R.id.button_wake_up_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through all saved servers, not just the current one; servers that are not
				// Wi-Fi servers are skipped.
				for (AbstractServer s : new ServerDBAdapter(getActivity()).getServers()) {
					if (s instanceof WifiServer)
						WOLConnection.wakeUp(getActivity(), ((WifiServer) s).getMacAddress());
				}
				Toaster.toast(getActivity(), R.string.wake_up_all);
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, so refresh broadcasts sent while paused are not received;
		// the update below catches up on resume.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
				new IntentFilter(ServerDBAdapter.ACTION_REFRESH));
		update();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		// The running check is cancelled so that it does not outlive the visible screen.
		if (task != null)
			task.cancel(true);
		super.onPause();
	}

	/**
	 * Shows the current server and checks the connection to it quietly.
	 */
	private void update() {
		// update can arrive from the receiver before the view exists or after the fragment is
		// detached, and in both cases it does nothing.
		if (root == null || getActivity() == null)
			return;
		AbstractServer server = ServerUtil.getCurrent(getActivity());
		((ImageView) root.findViewById(R.id.connection_icon)).setImageResource(server.getIcon());
		String address = server.getAddress();
		if (server instanceof WifiServer)
			address += ":" + ((WifiServer) server).getTcp();
		((TextView) root.findViewById(R.id.server_ip)).setText(server.getName() + "\n" + address);
		((TextView) root.findViewById(R.id.phone_ip)).setText(getPhoneAddress());
		check(false);
	}

	/**
	 * Probes the current server; with showDialog, a failure is explained in a dialog.
	 */
	private void check(boolean showDialog) {
		if (task != null)
			task.cancel(true);
		task = new CheckConnectionTask(getActivity(), cv, ServerUtil.getCurrent(getActivity()), showDialog);
		task.executeSafe();
	}

	/**
	 * The phone's first IPv4 address that is not the loopback.
	 */
	private static String getPhoneAddress() {
		try {
			// Interfaces and addresses come in the system's order, so with several networks up the
			// result is whichever is listed first; IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet4Address && !a.isLoopbackAddress())
						return a.getHostAddress();
				}
			}
		}
		catch (Exception e) {
		}
		// An empty string when there is no such address or when the enumeration throws.
		return "";
	}

	@Override
	public View[] getMainViews(boolean second_configuration) {
		// Null until onCreateView has built the root view.
		return root == null ? null : new View[] { root };
	}

	@Override
	public View[] getTopViews(boolean second_configuration) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean second_configuration) {
		return null;
	}
}
