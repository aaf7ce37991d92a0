/*
 * Drives the server list's contextual action mode. Each check or uncheck of a row toggles the
 * matching adapter selection, retitles the mode with the count, and shows edit, select and pin
 * only when exactly one server is checked. Menu actions read the selected servers from the adapter
 * and act on them: select, edit dialog, delete from the server database, a wake-up for Wi-Fi
 * servers, or pinning to the home screen. The mode is then finished, and its teardown clears the
 * adapter selection. The menu kept from onCreateActionMode is what the check handler later
 * changes.
 */
package com.lorvavik.remote.win.server;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import lorvavik.remote.win.lite.R;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.server.ServerListAdapter;
import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.BluetoothServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.toast.Toaster;

public class WINServerMultiChoiceSelector implements AbsListView.MultiChoiceModeListener {

	private ServerListAdapter adapter;
	private Context context;
	private Menu menu;
	/**
	 * Number of list header views; list positions count them but adapter positions do not.
	 */
	private int headerCount = 0;

	public WINServerMultiChoiceSelector(Context context, ServerListAdapter adapter, int headerCount) {
		this.adapter = adapter;
		this.context = context;
		this.headerCount = headerCount;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the menu was not changed here; visibility is adjusted in
		// onItemCheckedStateChanged instead.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Also runs after every handled action, since onActionItemClicked calls mode.finish(), so
		// a selection never outlives the mode.
		adapter.removeSelection();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.server_win, menu);
		// Kept so later check changes can show or hide single-item actions.
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Single-item actions use only the first selected server, and an empty selection makes
		// them do nothing.
		AbstractServer[] list = adapter.getSelectedItems(true);
		if (item.getItemId() == com.lorvavik.file.R.id.action_select) {
			if (list.length > 0) {
				ServerUtil.select(context, list[0]);
			}
		} else if (item.getItemId() == com.lorvavik.file.R.id.action_edit) {
			if (list.length > 0) {
				AbstractServer server = list[0];
				ServerUtil.createDialog(context, server).show();
			}
		} else if (item.getItemId() == com.lorvavik.file.R.id.action_delete) {
			ServerDBAdapter db = new ServerDBAdapter(context);
			for (AbstractServer server : list) {
				db.delete(server);
			}
		} else if (item.getItemId() == com.lorvavik.file.R.id.action_wake_up) {
			for (AbstractServer server : list) {
				// Only Wi-Fi servers carry a MAC address, so other kinds are skipped, but the
				// toast below is still shown.
				if (server instanceof WifiServer) {
					WifiServer model = (WifiServer) server;
					WOLConnection.wakeUp(context, model.getMacAddress());
				}
			}
			Toaster.toast(context, com.lorvavik.file.R.string.wake_up);
		} else if (item.getItemId() == com.lorvavik.win.base.R.id.action_pin) {
			if (list.length > 0) {
				pin(list[0]);
			}
		}
		// Reached for every item id, including unknown ones, so any click ends the mode.
		mode.finish();
		return true;
	}

	/**
	 * Saves a home-screen item holding the server's connection details as string extras, with
	 * Wi-Fi or Bluetooth tile icons.
	 */
	private void pin(AbstractServer server) {
		HSDBAdapter adapter = new HSDBAdapter(context);
		HomeItem hi = new HomeItem(server.getName(), 0, 0, "at.lorvavik.win.remote.action.CHANGE_SERVER", "", "", "", 9, HSDBAdapter.getNextExtraKey(context), HomeItem.TYPE.EXTRA, true,
				"at.lorvavik.win.remote.category.COMMAND", "");
		hi.put("name", server.getName());
		hi.put("ip", server.getAddress());
		// Wi-Fi icons are the default, so a server of neither subclass keeps them and gets only
		// the name and ip extras.
		int icon = R.drawable.home_tile_system_wifi;
		int iconSmall = R.drawable.home_tile_system_wifi_small;
		if (server instanceof WifiServer) {
			WifiServer wifi = (WifiServer) server;
			hi.put("is_bluetooth", "false");
			hi.put("server_class", wifi.getClass().getName());
			hi.put("pass", wifi.getPassword());
			hi.put("user", wifi.getUser());
			// Ports are stored as text, e.g. TCP port 8000 becomes "8000".
			hi.put("port", String.valueOf(wifi.getTcp()));
			hi.put("port_udp", String.valueOf(wifi.getUdp()));
			hi.put("mac", wifi.getMacAddress());
			hi.put("name", wifi.getName());
		} else if (server instanceof BluetoothServer) {
			BluetoothServer blue = (BluetoothServer) server;
			hi.put("is_bluetooth", "true");
			hi.put("server_class", blue.getClass().getName());
			icon = R.drawable.home_tile_system_blue;
			iconSmall = R.drawable.home_tile_system_blue_small;
		}
		adapter.add(context, hi, icon, iconSmall);
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// Converts a list position to an adapter index; e.g. with one header, list position 3 is
		// adapter item 2.
		position -= headerCount;
		adapter.toggleSelection(position);
		int checkedItems = adapter.getCheckedItemCount();
		String title = String.format(context.getString(com.lorvavik.util.R.string.num_selected), checkedItems);
		mode.setTitle(title);
		// The menu is null until onCreateActionMode has run.
		if (menu != null) {
			MenuItem menuItemEdit = menu.findItem(com.lorvavik.file.R.id.action_edit);
			MenuItem selectItem = menu.findItem(com.lorvavik.file.R.id.action_select);
			MenuItem pinItem = menu.findItem(com.lorvavik.win.base.R.id.action_pin);
			if (menuItemEdit != null) {
				// Edit, select and pin act on one server only, so they show only when exactly one
				// row is checked; checking a second row hides them again.
				if (checkedItems == 1) {
					menuItemEdit.setVisible(true);
					selectItem.setVisible(true);
					pinItem.setVisible(true);
				} else {
					menuItemEdit.setVisible(false);
					selectItem.setVisible(false);
					pinItem.setVisible(false);
				}
			}
		}
	}
}
