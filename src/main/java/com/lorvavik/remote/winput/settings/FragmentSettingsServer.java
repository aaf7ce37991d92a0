/*
 * Shows the server preference screen. The connection fields share one change listener that commits
 * the new string, tells ServerUtil the server data changed and refreshes all summaries. Other
 * entries send Wake-on-LAN commands or open server management. prefs is fetched first in onCreate,
 * because the listener and updateSummary both depend on it.
 */
package com.lorvavik.remote.winput.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.win.server.ServerManagementActivity;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.toast.Toaster;

public class FragmentSettingsServer extends PreferenceFragment
{

	private static final String WAKE_UP           = "wol_wake_up";
	private static final String SERVER_MANAGMENT = "server_managment";

	private SharedPreferences   prefs;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		addPreferencesFromResource(R.xml.settings_winput_server);

		setServerListener("ip");
		setServerListener("server_name");
		setServerListener("pass");
		setServerListener("port_rest");
		setServerListener("port_udp");
		setServerListener("server_class");
		setServerListener("user");

		findPreference(WAKE_UP).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Toaster.toast(getActivity(), R.string.wake_up);

				// The toast appears before the commands are sent.
				WOLConnection.sendWakeUpCommands(getActivity());
				return true;
			}
		});

		findPreference(SERVER_MANAGMENT).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(new Intent(getActivity(), ServerManagementActivity.class));
				return true;
			}
		});

		updateSummary();
	}

	/**
	 * Keys absent from the loaded XML are skipped, so the screen may leave out any of these
	 * fields.
	 */
	private void setServerListener(String key)
	{
		Preference pref = findPreference(key);
		if (pref != null)
		{
			pref.setOnPreferenceChangeListener(serverChanged);
		}
	}

	private Preference.OnPreferenceChangeListener serverChanged = new Preference.OnPreferenceChangeListener()
																{		
																	@Override
																	public boolean onPreferenceChange(Preference preference, Object newValue)
																	{
																		// Commits before notifying, so anything that reloads
																		// server data on notifyDataSetChanged reads the new
																		// value.
																		prefs.edit().putString(preference.getKey(), (String)newValue).commit();
																		
																		ServerUtil.notifyDataSetChanged();

																		updateSummary();

																		return true;
																	}
																};

	/**
	 * Text fields show their stored value or a default, and the ports fall back to the default
	 * port strings. The server type shows the current server's title and icon from ServerUtil.
	 */
	private void updateSummary()
	{
		updateSummary("ip", "");
		updateSummary("port_rest", getString(R.string.default_port));
		updateSummary("port_udp", getString(R.string.default_port_udp));
		updateSummary("user", "");

		updateSummary("wol_ip", "");
		updateSummary("wol_mac", "");
		
		Preference pref = findPreference("server_class");
		if (pref != null)
		{
			pref.setSummary(ServerUtil.getCurrent(getActivity()).getTitle());
			pref.setIcon(ServerUtil.getCurrent(getActivity()).getIcon());
		}
	}
	
	private void updateSummary(String key, String defaultString)
	{
		Preference pref = findPreference(key);
		if (pref != null)
			pref.setSummary(prefs.getString(pref.getKey(), defaultString));
	}
}
