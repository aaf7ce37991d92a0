/*
 * Main settings screen. Section entries pass their key to SettingsActivity.setDetail, and other
 * entries open help, the legal notice, the version history or a purchase flow. On attach, a
 * background task measures the image cache and writes the size into the empty-cache entry's
 * summary. Tapping that entry cancels the measurement and starts a delete task, which can clear
 * the summary. The measuring task sits in a static field, so a newly attached instance can cancel
 * one still running from an earlier instance.
 */
package com.lorvavik.remote.win.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.lorvavik.image.CacheCalculatorTask;
import com.lorvavik.image.DeleteCacheTask;
import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.server.firststeps.FirstStepsActivity;
import com.lorvavik.util.ad.Advertisment;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.legal.DialogUtil;
import com.lorvavik.util.market.AbstractMarket;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.purchase.PurchaseUtil;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.win.base.R;

public class FragmentSettingsMain extends PreferenceFragment {

	public static final String VERSION = "prefs_version";
	private static final String HELP = "help";
	public static final String LEGAL = "prefs_legal_notice";
	public static final String SERVER_MAIN = "prefs_server";
	public static final String LAYOUT_MAIN = "prefs_layout";
	public static final String ADVANCED_MAIN = "prefs_advanced";
	public static final String EMPTY_CACHE = "prefs_empty_cache";
	public static final String PREMIUM = "prefs_premium";
	public static final String REMOTE_MOUSE = "prefs_remote_mouse";
	public static final String REMOTE_KEYBOARD = "prefs_remote_keyboard";
	public static final String REMOTE_FILEMANAGER = "prefs_remote_filemanager";
	public static final String REMOTE_MEDIAPLAYER = "prefs_remote_mediaplayer";
	private Preference emptyCachePref;
	/**
	 * Shared by all instances; it is cancelled before being replaced, so at most one measurement
	 * is still tracked.
	 */
	private static CacheCalculatorTask task;

	/**
	 * Requires the host to be SettingsActivity, since the cast throws otherwise.
	 */
	private Preference.OnPreferenceClickListener listener = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			((SettingsActivity) getActivity()).setDetail(preference.getKey());
			return true;
		}
	};

	/**
	 * Inner class, so it can reach this fragment's emptyCachePref.
	 */
	public class CacheTask extends CacheCalculatorTask {

		public CacheTask(Context context) {
			super(context);
		}

		@Override
		public void newCacheSize(Long sizeInByte) {
			// The task starts in onAttach, before onCreate assigns emptyCachePref, so a result
			// arriving first is dropped.
			if (emptyCachePref != null) {
				emptyCachePref.setSummary(format(sizeInByte));
			}
		}
	}

	public class CacheDeleteTask extends DeleteCacheTask {
		public CacheDeleteTask(Context context) {
			super(context);
		}

		/**
		 * Clears the size summary so a stale size is not shown; finish leaves it empty.
		 */
		public void start() {
			if (emptyCachePref != null) {
				emptyCachePref.setSummary(null);
			}
		}

		public void finish() {
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cancels any earlier measurement, possibly from another instance, before starting a fresh
		// one.
		if (task != null) {
			task.cancel(true);
		}
		task = new CacheTask(activity);
		// The measuring and deleting tasks get the same ImageFetcherUtil default name, so both
		// work on the same cache.
		task.executeSafe(ImageFetcherUtil.getDefaultName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels the shared task, whichever instance started it.
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_main);
		emptyCachePref = findPreference(EMPTY_CACHE);
		emptyCachePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Stops the measurement so it cannot write a size over the summary once deletion
				// has begun.
				if (task != null) {
					task.cancel(true);
				}
				// The delete task is not stored, so onDetach does not cancel it.
				new CacheDeleteTask(getActivity()).executeSafe(ImageFetcherUtil.getDefaultName());
				return true;
			}
		});
		findPreference(SERVER_MAIN).setOnPreferenceClickListener(listener);
		findPreference(LAYOUT_MAIN).setOnPreferenceClickListener(listener);
		findPreference(ADVANCED_MAIN).setOnPreferenceClickListener(listener);
		findPreference(REMOTE_MOUSE).setOnPreferenceClickListener(listener);
		findPreference(REMOTE_KEYBOARD).setOnPreferenceClickListener(listener);
		findPreference(REMOTE_FILEMANAGER).setOnPreferenceClickListener(listener);
		findPreference(REMOTE_MEDIAPLAYER).setOnPreferenceClickListener(listener);

		findPreference(HELP).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(getActivity(), FirstStepsActivity.class);
				startActivity(intent);
				return true;
			}
		});

		findPreference(LEGAL).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				DialogUtil.showLegalNotice(getActivity());
				return true;
			}
		});

		findPreference(VERSION).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				AppUtil.showVersionHistory(getActivity());
				return true;
			}
		});

		AbstractMarket market = Market.getMarket(getActivity());
		Preference pref = findPreference(PREMIUM);
		// Disabled when no market is found or the market has no in-app purchase.
		pref.setEnabled(market != null && market.hasInAppPurchase());
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Users who already have the pro version get a toast instead of a second purchase.
				if (Advertisment.isProVersion(getActivity())) {
					Toaster.toast(getActivity(), com.lorvavik.file.R.string.already_own);
				} else {
					PurchaseUtil.purchase(getActivity());
				}
				return true;
			}
		});
		// Shows the app's version name as the summary of the version entry.
		updateSummary(getActivity());
	}

	private void updateSummary(Context context) {
		findPreference(VERSION).setSummary(AppUtil.getVersionName(context));
	}
}
