/*
 * Builds store links from fixed URI prefixes plus a package name or the developer-name resource,
 * and starts them as new-task ACTION_VIEW intents. Because isAmazonAppstore returns false,
 * startMarket and getMoreAppsLink use the Google Play prefixes. startMarket falls back to the Play
 * web page when no app handles the market link, and share sends the Play web link.
 */
package at.lorvavik.dialog.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import at.lorvavik.R;

/** The app store pages of this app and of the maker's other apps, on Google Play or the Amazon Appstore. */
public class Market {

	public static final String GOOGLE_MARKET = "market://details?id=";
	public static final String GOOGLE_MARKET2 = "https://play.google.com/store/apps/details?id=";
	public static final String AMAZON = "amzn://apps/android?p=";
	private static final String GOOGLE_MORE = "https://play.google.com/store/apps/developer?id=";
	private static final String AMAZON_MORE = "amzn://apps/android?s=";

	/** This build is meant for the Amazon Appstore. */
	public static boolean isAmazonAppstore() {
		// The fixed false makes startMarket and getMoreAppsLink choose the Google Play prefixes.
		return false;
	}

	public static void startMarket(Context context) {
		startMarket(context, context.getPackageName());
	}

	public static void startMarket(Context context, String packageName) {
		String link = (isAmazonAppstore() ? AMAZON : GOOGLE_MARKET) + packageName;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MARKET2 + packageName))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static String getMoreAppsLink(Context context) {
		// Uri.encode escapes spaces and other reserved characters of the developer name; for
		// example, "A B" becomes "A%20B".
		return (isAmazonAppstore() ? AMAZON_MORE : GOOGLE_MORE) + Uri.encode(context.getString(R.string.developer));
	}

	/** Shares the store link of this app. */
	public static void share(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, DialogUtil.getApplicationName(context));
		// The https Play link is used whatever isAmazonAppstore returns, so any browser can open
		// it.
		intent.putExtra(Intent.EXTRA_TEXT, GOOGLE_MARKET2 + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
