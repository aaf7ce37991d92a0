/*
 * Lists the saved PC servers from ServerDBAdapter in a ListView through the inner ServerAdapter. A
 * tap makes that server the current one through Server.set and finishes with RESULT_OK. A long
 * press or the add item opens a form dialog that inserts or updates a row, and the search item
 * scans the network in a MyAsyncTask and inserts hosts not yet listed. After each change,
 * loadServer reads the whole list from the database again.
 */
package at.lorvavik.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.lorvavik.R;
import at.lorvavik.connection.WOLConnection;
import at.lorvavik.dialog.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list of the older versions: select a PC server, add or edit one, wake them, and search the
 * local network for servers on the HTTP port.
 */
public class WRSScanner extends Activity {

	/**
	 * The default shared preferences; searchPort reads the ports here and wakeAll reads the
	 * broadcast address.
	 */
	protected SharedPreferences settings;
	protected ServerAdapter adapter;
	protected ServerDBAdapter pdba;
	/**
	 * This flag is only stored and reported through setEdit and isEdit.
	 */
	private boolean edit;

	/** The list rows: one server each, the selected one marked. */
	public class ServerAdapter extends BaseAdapter {
		/**
		 * loadServer replaces this list as a whole by assigning the field directly.
		 */
		private List<Server> servers = new ArrayList<Server>();
		/**
		 * -1 means no row has been tapped in this activity; rows can still show as active when
		 * they match the current preferences.
		 */
		private int selected = -1;

		@Override
		public int getCount() {
			return servers.size();
		}

		@Override
		public Server getItem(int position) {
			return servers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The database _id is returned, so the id argument of the ListView listeners is the
			// row key.
			return servers.get(position).getId();
		}

		public List<Server> getServer() {
			return servers;
		}

		public void setSelected(int position) {
			selected = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ListView reuses row views, so every text and the activated state below are set
			// again on each call.
			if (convertView == null)
				convertView = LayoutInflater.from(WRSScanner.this).inflate(android.R.layout.simple_list_item_2, parent, false);
			Server s = getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(s.getName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(s.getIP() + ":" + s.getPortTCP());
			// A row is active when tapped or when its server matches the ip and port in the
			// preferences; that second check reads SharedPreferences for every bound row.
			convertView.setActivated(position == selected || s.isServerSelected(WRSScanner.this));
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_scanner);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		pdba = new ServerDBAdapter(this);
		adapter = new ServerAdapter();
		ListView lv = (ListView) findViewById(R.id.server_list);
		lv.setEmptyView(findViewById(R.id.server_empty));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectServer(position);
			}
		});
		// Subclasses can override getOnItemLongClickListener to change what a long press does.
		lv.setOnItemLongClickListener(getOnItemLongClickListener());
		// The first database read happens here on the main thread.
		loadServer();
	}

	/** Long press edits the server. */
	protected AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
		return new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				editServer(adapter.getItem(position));
				return true;
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.server_add, 0, R.string.server_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, R.id.server_search, 0, R.string.server_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.server_add) {
			editServer(null);
			return true;
		} else if (item.getItemId() == R.id.server_search) {
			searchPort();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Makes the server at pos the current one and returns to the caller. */
	protected void selectServer(int pos) {
		// This writes the preferences and reinitialises IConnection before finish, so the caller
		// finds the new server current when it resumes.
		adapter.getItem(pos).set(this);
		adapter.setSelected(pos);
		setResult(RESULT_OK);
		finish();
	}

	/** The add (s == null) or edit dialog. */
	protected void editServer(final Server s) {
		final View form = LayoutInflater.from(this).inflate(R.layout.server_edit, null);
		// The field ids follow the order of the values array and of the Server arguments in the OK
		// handler, so v[0] is the name, v[4] the MAC and v[6] the password.
		final int[] ids = { R.id.server_name, R.id.server_ip, R.id.server_port_tcp, R.id.server_port_udp, R.id.server_mac,
				R.id.server_user, R.id.server_pass };
		// For a new server, the fields stay empty.
		if (s != null) {
			String[] values = { s.getName(), s.getIP(), s.getPortTCP(), s.getPortUDP(), s.getMAC(), s.getUser(), s.getPassword() };
			for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		new AlertDialog.Builder(this).setTitle(s == null ? R.string.server_add : R.string.server_edit).setView(form)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] v = new String[ids.length];
						for (int i = 0; i < ids.length; i++) v[i] = ((EditText) form.findViewById(ids[i])).getText().toString().trim();
						// This form always saves bluetooth as false. The id -1 of a new server is
						// left out by values, so the database assigns one.
						Server n = new Server(s == null ? -1 : s.getId(), v[0], v[1], v[2], v[3], v[4], false, v[5], v[6]);
						// The writes need this explicit open; loadServer runs only after close
						// because fetchAllServerList opens and closes the database on its own.
						pdba.open();
						if (s == null) pdba.createServer(n);
						else pdba.updateServer(n);
						pdba.close();
						loadServer();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	protected void wakeAll() {
		String broadCastIP = settings.getString("wol_broadcast", "255.255.255.255");
		// One packet goes out per listed server, each on its own thread; an empty, null or
		// malformed MAC only logs a warning inside that thread.
		for (Server s : adapter.getServer()) WOLConnection.wakeUp(broadCastIP, s.getMAC());
	}

	/** Searches the local network for servers on the HTTP port and adds the new ones. */
	protected void searchPort() {
		// The ports are read once on the UI thread and captured for both the background scan and
		// the result handler.
		final String port = settings.getString("port_rest", "8655");
		final String udp = settings.getString("port_mouse", "8755");
		Toast.makeText(this, R.string.server_searching, Toast.LENGTH_SHORT).show();
		new MyAsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				return new WebScanner() {
					@Override
					public int getDefaultPortTCP() {
						// The scanner gets the HTTP port from the preferences through this
						// override.
						return Integer.parseInt(port);
					}
				}.scan();
			}

			@Override
			protected void onPostExecute(List<String> hosts) {
				// onPostExecute runs on the main thread, so the inserts and the reload happen
				// there.
				pdba.open();
				for (String host : hosts) {
					boolean known = false;
					// A host counts as known when a listed server has the same ip and HTTP port
					// string.
					for (Server s : adapter.getServer()) known |= s.getIP().equals(host) && s.getPortTCP().equals(port);
					if (!known) pdba.createServer(new Server(-1, "PC " + host, host, port, udp, "", false, "", ""));
				}
				pdba.close();
				loadServer();
			}
		}.executeSafe();
	}

	protected void loadServer() {
		// The list is replaced with a fresh read; fetchAllServerList opens and closes the database
		// itself.
		adapter.servers = pdba.fetchAllServerList();
		adapter.notifyDataSetChanged();
	}

	protected void setEdit(boolean edit) {
		this.edit = edit;
		// invalidateOptionsMenu makes the system call onCreateOptionsMenu again.
		invalidateOptionsMenu();
	}

	protected boolean isEdit() {
		return edit;
	}

	protected Context getContext() {
		return this;
	}
}
