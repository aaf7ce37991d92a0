/*
 * Builds the request URLs for the remote market web service by filling format templates with ids,
 * the language code from the string resources and a per-install phone id. The phone id is created
 * once, stored in the default shared preferences under "phoneid" and kept in a static field, so
 * later calls skip the preferences. Calls that act for this device (detail, download, uninstall,
 * spam, rate) carry the phone id. Listing, category and image URLs carry only ids and the
 * language.
 */
package com.lorvavik.remote.win.market;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.remote.win.market.data.RemoteCategory;

import java.net.URLEncoder;
import java.security.SecureRandom;

public class MarketSettings {
	public static final String MARKET_CATEGORY_BASE_URL = "http://www.remote-market.example/market/list_category.php?lang=%s&output=json";
	public static final String MARKET_BROWSE_BASE_URL = "http://www.remote-market.example/market/list.php?cat=%s&search=%s&lang=%s&output=json";
	public static final String MARKET_DETAIL_BASE_URL = "http://www.remote-market.example/market/detail.php?id=%s&phoneId=%s&lang=%s&output=json";
	public static final String MARKET_INSTALL_BASE_URL = "http://www.remote-market.example/market/download.php?id=%s&phoneId=%s";
	public static final String MARKET_UNINSTALL_BASE_URL = "http://www.remote-market.example/market/uninstall.php?id=%s&phoneId=%s";
	public static final String MARKET_IMAGE_BASE_URL = "http://www.remote-market.example/market/image.php?id=%s&type=%s&lang=%s";
	public static final String MARKET_SPAM_BASE_URL = "http://www.remote-market.example/market/spam.php?id=%s&phoneId=%s";
	public static final String MARKET_RATE_BASE_URL = "http://www.remote-market.example/market/rate.php?id=%s&phoneId=%s&rating=%s&text=%s";

	/**
	 * Random source for the characters of a newly generated phone id.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getCategoryURL(Context context) {
		return String.format(MARKET_CATEGORY_BASE_URL, getLang(context));
	}

	private static String getLang(Context context) {
		return context.getString(R.string.lang);
	}

	public static String getRemotesUrl(Context context) {
		return getRemotesUrl(context, "", "");
	}

	public static String getRemotesUrl(Context context, String category,
			String search) {
		// Only the search text is URL-encoded here; the category goes in as given, and the
		// no-argument overload leaves both cat and search empty.
		return String.format(MARKET_BROWSE_BASE_URL, category,
				URLEncoder.encode(search), getLang(context));
	}

	public static String getRemoteUrl(Context context, String id) {
		return String.format(MARKET_DETAIL_BASE_URL, id, getPhoneId(context),
				getLang(context));
	}

	/**
	 * Cached phone id for the process; the empty string means it has not been loaded yet.
	 */
	private static String phoneId = "";

	/**
	 * On the first call this reads the stored id, generating and saving one if none exists, then
	 * returns it UTF-8 URL-encoded. It falls back to the raw id if encoding throws. Later calls
	 * take the cached branch and encode without naming a charset.
	 */
	private static String getPhoneId(Context context) {
		if (!phoneId.equals(""))
			return URLEncoder.encode(phoneId);
		else {
			phoneId = null;
			String ret = "";
			if(phoneId == null || phoneId.equals("")){
				//Read
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				phoneId = prefs.getString("phoneid", "");
				//Randomize
				if(phoneId.equals("")){
					phoneId = randomizePhoneId();
					// commit writes synchronously, so the same id is read back on the next launch
					// instead of a new one being generated.
					prefs.edit().putString("phoneid", phoneId).commit();
				}
			}
			
			try {
				ret = URLEncoder.encode(phoneId, "UTF-8");
			} catch (Exception e) {
				ret = phoneId;
			}

			return ret;
		}
	}

	private static String randomizePhoneId() {
		StringBuffer tmp = new StringBuffer();
		// The id is 128 characters long.
		for (int i = 0; i < 128; i++) {
			// nextInt(74) gives 0..73, so each code point is 48..121, that is '0' through 'y'.
			// This range includes characters such as ':', '[' and '^', which is why the id is
			// URL-encoded before use.
			int num = RANDOM.nextInt(74) + 48;
			tmp.append((char) num);
		}
		return tmp.toString();
	}

	public static String getDownloadURL(Context context, Remote r) {
		return String.format(MARKET_INSTALL_BASE_URL, r.getRemoteId(),
				getPhoneId(context));
	}

	public static String getUninstallURL(Context context, Remote r) {
		return String.format(MARKET_UNINSTALL_BASE_URL, r.getRemoteId(),
				getPhoneId(context));
	}

	/**
	 * All four image URLs share one template and differ only in the type value: small, tile,
	 * sample or category.
	 */
	public static String getSmallImageUrl(Context context, Remote r) {
		return String.format(MARKET_IMAGE_BASE_URL, r.getRemoteId(), "small",
				getLang(context));
	}

	public static String getImageUrl(Context context, Remote r) {
		return String.format(MARKET_IMAGE_BASE_URL, r.getRemoteId(), "tile",
				getLang(context));
	}

	public static String getPreviewUrl(Context context, Remote r) {
		return String.format(MARKET_IMAGE_BASE_URL, r.getRemoteId(), "sample",
				getLang(context));
	}

	public static String getCategoryImageUrl(Context context, RemoteCategory r) {
		return String.format(MARKET_IMAGE_BASE_URL, r.getCategoryId(),
				"category", getLang(context));
	}

	public static String getSPAMUrl(Context context, Remote r) {
		return String.format(MARKET_SPAM_BASE_URL, r.getRemoteId(),
				getPhoneId(context));
	}

	public static String getRateUrl(Context context, Remote r, String text,
			final int rating) {
		return String.format(MARKET_RATE_BASE_URL, r.getRemoteId(),
				getPhoneId(context), rating, text);
	}
}
