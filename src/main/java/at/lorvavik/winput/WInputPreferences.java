/*
 * Settings screen built from the preferences XML. onCreate wires each section in turn: help,
 * server, wake-on-LAN and layout. Each EditTextPreference shows its current value as its summary
 * through updateSelected. Each ListPreference shows a label taken from a string array by its
 * stored value. The server scanner is started with request code SERVER, and on its return
 * refreshServer reloads the server values from SharedPreferences into the widgets. The wake-on-LAN
 * section looks up the PC's hardware address in a background task and sends wake-up commands.
 */
package at.lorvavik.winput;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import at.lorvavik.connection.WOLConnection;
import at.lorvavik.dialog.util.DialogUtil;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * WInput specific class for setting preferences. For preference options see
 * res/xml/preferences.xml
 * 
 */
public class WInputPreferences extends SherlockPreferenceActivity {

	private ListPreference wakelock;
	private ListPreference orientation;
	private ListPreference connection;

	/**
	 * REST port.
	 */
	private EditTextPreference rest_port;
	/**
	 * UDP port.
	 */
	private EditTextPreference udp_port;
	/**
	 * IP address.
	 */
	private EditTextPreference ip;

	private EditTextPreference wol_ip;
	private EditTextPreference wol_mac;

	private SharedPreferences prefs;

	/**
	 * Request code for the scanner activity, checked in onActivityResult.
	 */
	private int SERVER = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call, since it creates the preferences those lookups
		// return.
		addPreferencesFromResource(R.xml.preferences);

		// Shared by the click listeners and by refreshServer.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initiateHelp();

		initiateServer();

		initiateWOL();

		initiateLayout();

		setIcons();

		final Preference firstSteps = findPreference("first_steps");
		firstSteps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference preference) {
				startActivity(new Intent(WInputPreferences.this, FirstStepsWInput.class));
				return false;
			}
		});

	}

	private void setIcons() {
		// Set icons for holo
		if (Build.VERSION.SDK_INT >= 11) {
			findPreference("first_steps").setIcon(R.drawable.ic_menu_first_steps);
			findPreference("server").setIcon(R.drawable.ic_menu_pc);
			findPreference("layout").setIcon(R.drawable.ic_menu_layout);
			findPreference("keyboard").setIcon(R.drawable.ic_menu_kbrd_light);
			findPreference("mouse").setIcon(R.drawable.ic_menu_mouse_light);
			findPreference("help").setIcon(R.drawable.ic_menu_contact);
		}
	}

	private void initiateWOL() {

		final Preference wol_capture_mac = findPreference("wol_capture_mac");
		if (wol_capture_mac != null) {
			wol_capture_mac.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				public boolean onPreferenceClick(final Preference preference) {
					// Looks up the address of the host stored under "ip". The work runs off the UI
					// thread in MACAddress.
					new MACAddress().execute(prefs.getString("ip", ""));
					return true;
				}

				class MACAddress extends AsyncTask<String, Void, String> {

					@Override
					protected void onPostExecute(final String mac) {
						// A null result, meaning no MAC was found, is replaced by a fallback
						// string so the toast always has a value.
						final String shown = mac != null ? mac : getString(R.string.wol_no_mac);
						final String info = String.format(getText(R.string.wol_mac_rcvd).toString(), shown);

						// This runs on the UI thread. A captured MAC is stored in wol_mac and
						// shown in its summary.
						if (mac != null) {
							// setText stores the value in the preferences but does not call the
							// change listener, so the summary is updated directly.
							wol_mac.setText(mac);
							updateSelected(wol_mac, mac);
						}
						Toast.makeText(WInputPreferences.this, info, Toast.LENGTH_SHORT).show();

						super.onPostExecute(mac);
					}

					@Override
					protected String doInBackground(final String... params) {

						// initHost is called with the same address first, and the lookup waits 200
						// ms after it; an interrupted sleep is ignored.
						WOLConnection.initHost(params[0]);
						try {
							Thread.sleep(200);
						} catch (final Exception e) {
						}
						final String mac = WOLConnection.getHardwareAddress(params[0]);
						return mac;
					}

				}

			});
		}

		final Preference wol_wakeup = findPreference("wol_wakeup");
		if (wol_wakeup != null) {
			wol_wakeup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				public boolean onPreferenceClick(final Preference preference) {

					// Uses the stored broadcast address and MAC, falling back to defaults when
					// none are set.
					final String broadCastIP = prefs.getString("wol_broadcast", "255.255.255.255");
					final String macAddress = prefs.getString("wol_mac", "00:00:00:00:00:00");
					WOLConnection.wakeUp(broadCastIP, macAddress);
					return true;

				}

			});
		}

		wol_ip = (EditTextPreference) findPreference("wol_broadcast");
		if (wol_ip != null) {
			wol_ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					updateSelected(wol_ip, newValue);
					return true;
				}
			});
		}

		wol_mac = (EditTextPreference) findPreference("wol_mac");
		if (wol_mac != null) {
			wol_mac.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					updateSelected(wol_mac, newValue);
					return true;
				}
			});
		}

		// Sets the starting summaries, because the change listeners fire only on later edits.
		updateSelected(wol_ip, wol_ip.getText());
		updateSelected(wol_mac, wol_mac.getText());
	}

	private void initiateLayout() {

		wakelock = (ListPreference) findPreference("wakelock");
		if (wakelock != null) {
			wakelock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					// The stored value must be a numeric string indexing R.array.display; for
					// example, "1" selects the second entry. A non-number throws
					// NumberFormatException, and an index outside the array throws
					// ArrayIndexOutOfBoundsException.
					final int pos = Integer.valueOf((String) newValue);
					wakelock.setSummary(getResources().getStringArray(R.array.display)[pos]);
					return true;
				}

			});

			// Same lookup for the stored value, since the listener does not run when the screen
			// opens.
			final int pos = Integer.valueOf(wakelock.getValue());
			wakelock.setSummary(getResources().getStringArray(R.array.display)[pos]);
		}

		// screen orientation. "Default" lets the system decide, "Landscape"
		// forces landscape mode, "Portrait" forces portrait mode.
		orientation = (ListPreference) findPreference("screen_orientation");
		if (orientation != null) {
			orientation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {

					// Maps the value to a label index, ignoring case: "portrait" is 1, "landscape"
					// is 2, and anything else is 0.
					int pos = 0; // default

					final String o = (String) newValue;

					if (o.equalsIgnoreCase("portrait"))
						pos = 1;
					else if (o.equalsIgnoreCase("landscape"))
						pos = 2;

					orientation.setSummary(getResources().getStringArray(R.array.orientation)[pos]);
					return true;
				}
			});

			int pos = 0; // default

			final String o = orientation.getValue();

			if (o.equalsIgnoreCase("portrait"))
				pos = 1;
			else if (o.equalsIgnoreCase("landscape"))
				pos = 2;

			orientation.setSummary(getResources().getStringArray(R.array.orientation)[pos]);
		}

		// Connection style.
		connection = (ListPreference) findPreference("connection");
		if (connection != null) {
			connection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {

					final int pos = Integer.valueOf((String) newValue);

					connection.setSummary(getResources().getStringArray(R.array.pref_list_connection)[pos]);
					return true;
				}
			});

			// Stored value is parsed as an index into R.array.pref_list_connection, as in the
			// listener.
			final int pos = Integer.valueOf(connection.getValue());
			connection.setSummary(getResources().getStringArray(R.array.pref_list_connection)[pos]);
		}

	}

	private void initiateServer() {
		final Preference hmScanner = findPreference("auto_search");
		if (hmScanner != null) {
			hmScanner.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(final Preference preference) {
					final Intent myIntent = new Intent(WInputPreferences.this, WRSScanner.class);
					startActivityForResult(myIntent, SERVER);

					return false;
				}
			});
		}

		ip = (EditTextPreference) findPreference("ip");
		if (ip != null) {
			ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					// Returning true lets the new value be stored after the summary is updated.
					updateSelected(preference, newValue);

					return true;
				}
			});
		}

		rest_port = (EditTextPreference) findPreference("port_rest");
		if (rest_port != null) {
			rest_port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					updateSelected(preference, newValue);

					return true;
				}
			});
		}

		udp_port = (EditTextPreference) findPreference("port_mouse");
		if (udp_port != null) {
			udp_port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					updateSelected(preference, newValue);

					return true;
				}
			});
		}

		// Starting summaries for the server fields, shown before any edit.
		updateSelected(ip, ip.getText());
		updateSelected(rest_port, rest_port.getText());
		updateSelected(udp_port, udp_port.getText());
	}

	/**
	 * Sets the summary only for EditTextPreference; other preference types are ignored. newValue
	 * must not be null, since toString is called on it.
	 */
	private void updateSelected(final Preference pref, final Object newValue) {
		if (pref instanceof EditTextPreference) {
			final EditTextPreference ep = (EditTextPreference) pref;
			ep.setSummary(newValue.toString());
		}
	}

	/**
	 * Reads the server values from SharedPreferences, not from the widgets, and writes them back
	 * into each field and its summary. Fixed defaults are used where a value is missing.
	 */
	private void refreshServer() {
		String tmp;
		if (ip != null) {
			tmp = prefs.getString("ip", "192.168.0.1");
			ip.setText(tmp);
			updateSelected(ip, tmp);
		}

		if (rest_port != null) {
			tmp = prefs.getString("port_rest", "8655");
			rest_port.setText(tmp);
			updateSelected(rest_port, tmp);
		}

		if (udp_port != null) {
			tmp = prefs.getString("port_mouse", "8755");
			udp_port.setText(tmp);
			updateSelected(udp_port, tmp);
		}

		// update server style.
		connection = (ListPreference) findPreference("connection");
		if (connection != null) {
			connection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {

					final int pos = Integer.valueOf((String) newValue);

					connection.setSummary(getResources().getStringArray(R.array.pref_list_connection)[pos]);
					return true;
				}
			});

			// Takes the index from the stored preference rather than from the widget, defaulting
			// to "0", which is the first entry.
			final int pos = Integer.valueOf(prefs.getString("connection", "0"));
			connection.setSummary(getResources().getStringArray(R.array.pref_list_connection)[pos]);
		}
	}

	/**
	 * Help with support info.
	 */
	private void initiateHelp() {
		final Preference help = findPreference("help");
		if (help != null) {
			help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				public boolean onPreferenceClick(final Preference preference) {
					DialogUtil.showContact(WInputPreferences.this);
					return false;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Any result for the scanner request refreshes the fields, whatever resultCode it returns.
		if (requestCode == SERVER)
			refreshServer();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Every item other than the legal notice, including the home/up action, leaves the screen.
		if (item.getItemId() == R.id.menu_legal_notice)
			DialogUtil.showLegalNotice(this);
		else
			onBackPressed();

		return super.onOptionsItemSelected(item);
	}

}
