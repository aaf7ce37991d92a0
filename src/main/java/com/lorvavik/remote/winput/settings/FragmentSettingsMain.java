/*
 * Builds the top settings menu. The five category entries share one click listener that hands the
 * clicked preference's key to SettingsActivity.setDetail, which picks the detail fragment for that
 * key, so this fragment must be hosted by SettingsActivity. The other entries directly open first
 * steps help, the legal notice, the version history or the purchase flow. The layout choice also
 * appears here under the same key as in FragmentSettingsLayout, so both screens read and write one
 * stored value; updateSummary shows its name and the app's version name.
 */
package com.lorvavik.remote.winput.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.server.firststeps.FirstStepsActivity;
import com.lorvavik.util.ad.Advertisment;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.legal.DialogUtil;
import com.lorvavik.util.market.AbstractMarket;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.purchase.PurchaseUtil;
import com.lorvavik.util.toast.Toaster;

public class FragmentSettingsMain extends PreferenceFragment
{
	public static final String SERVER_MAIN   = "prefs_server";
	public static final String LAYOUT_MAIN   = "prefs_layout";
	public static final String ADVANCED_MAIN = "prefs_advanced";
	public static final String KEYBOARD_MAIN = "prefs_keyboard";
	public static final String MOUSE_MAIN    = "prefs_mouse";
	public static final String PREMIUM       = "prefs_premium";
	public static final String LEGAL         = "prefs_legal_notice";
	public static final String VERSION       = "prefs_version";
	private static final String HELP         = "help";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.settings_winput_main);
		findPreference(SERVER_MAIN).setOnPreferenceClickListener(listener);
		findPreference(LAYOUT_MAIN).setOnPreferenceClickListener(listener);
		findPreference(ADVANCED_MAIN).setOnPreferenceClickListener(listener);
		findPreference(MOUSE_MAIN).setOnPreferenceClickListener(listener);
		findPreference(KEYBOARD_MAIN).setOnPreferenceClickListener(listener);
		

		// Commits before refreshing, because updateSummary reads the layout name back from shared
		// preferences.
		findPreference(FragmentSettingsLayout.WINPUT_LAYOUT).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// store selection
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				prefs.edit().putString(preference.getKey(), newValue.toString()).commit();

				updateSummary(getActivity());

				return true;
			}
		});

		findPreference(HELP).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(new Intent(getActivity(), FirstStepsActivity.class));
				
				return true;
			}
		});

		findPreference(LEGAL).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				DialogUtil.showLegalNotice(getActivity());

				return true;
			}
		});

		
		findPreference(VERSION).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AppUtil.showVersionHistory(getActivity());
				
				return true;
			}
		});

		// The premium entry can be clicked only when a market object exists and reports in-app
		// purchase support; otherwise it is shown disabled.
		AbstractMarket m = Market.getMarket(getActivity());
		Preference premium = findPreference(PREMIUM);
		premium.setEnabled(m != null && m.hasInAppPurchase());
		premium.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Owners of the pro version get a toast instead of a second purchase.
				if (Advertisment.isProVersion(getActivity()))
				{
					Toaster.toast(getActivity(), R.string.already_own);
				}
				else
				{
					PurchaseUtil.purchase(getActivity());
				}

				return true;
			}
		});

		updateSummary(getActivity());
	}

	private void updateSummary(Context context)
	{
		findPreference(FragmentSettingsLayout.WINPUT_LAYOUT).setSummary(FragmentSettingsLayout.getWinputLayoutName(getActivity()));
		findPreference(VERSION).setSummary(AppUtil.getVersionName(context));
	}

	/**
	 * Passes the key itself, so the preference keys in the XML must match the constants that
	 * setDetail compares against. An unknown key brings back this main menu.
	 */
	private Preference.OnPreferenceClickListener listener = new Preference.OnPreferenceClickListener()
	{
		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			((SettingsActivity) getActivity()).setDetail(preference.getKey());

			return true;
		}
	};

	
}
