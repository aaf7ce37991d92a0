package com.lorvavik.util.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvavik.util.purchase.AbstractInAppPurchase;

/**
 * An app store: links to an app's page, the publisher's apps, and its in-app purchase.
 */
public abstract class AbstractMarket {

	public abstract int getIcon(Context context);

	/** Link the store app opens, e.g. market://details?id=pkg. */
	public abstract String getLinkToMarket(Context context, String packageName);

	/** Web link to the app's page, for sharing and when no store app is installed. */
	public abstract String getHttpLinkToMarket(Context context, String packageName);

	public abstract String getMoreAppsLink(Context context);

	public abstract boolean hasInAppPurchase();

	public abstract AbstractInAppPurchase getInAppPurchase();

	public String getHttpLinkToMarket(Context context) {
		return getHttpLinkToMarket(context, context.getPackageName());
	}

	/** Opens this app's page in the store app, or on the web when there is none. */
	public void go(Context context) {
		if (!start(context, getLinkToMarket(context, context.getPackageName())))
			start(context, getHttpLinkToMarket(context));
	}

	private static boolean start(Context context, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
