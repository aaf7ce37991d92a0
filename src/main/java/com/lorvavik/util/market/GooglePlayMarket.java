/*
 * Fills this store's link templates from string resources with a package name and hands out the
 * purchase singleton, so Market and PurchaseUtil can use the store through AbstractMarket alone.
 */
package com.lorvavik.util.market;

import android.content.Context;

import com.lorvavik.util.R;
import com.lorvavik.util.purchase.AbstractInAppPurchase;
import com.lorvavik.util.purchase.GooglePlayInAppPurchase;

/**
 * Google Play (R.string.market_class names it): links from R.string.market_googleplay*, premium
 * through GooglePlayInAppPurchase.
 */
public class GooglePlayMarket extends AbstractMarket {

	@Override
	public int getIcon(Context context) {
		return R.drawable.ic_action_play_store;
	}

	@Override
	public String getLinkToMarket(Context context, String packageName) {
		// String.format puts the package name into the resource text, so that text needs a
		// placeholder such as %s; go() tries this link first and falls back to the web link.
		return String.format(context.getString(R.string.market_googleplay), packageName);
	}

	@Override
	public String getHttpLinkToMarket(Context context, String packageName) {
		return String.format(context.getString(R.string.market_googleplay_test), packageName);
	}

	@Override
	public String getMoreAppsLink(Context context) {
		return context.getString(R.string.market_googleplay_search);
	}

	@Override
	public boolean hasInAppPurchase() {
		// Returning true makes PurchaseUtil go on to getInAppPurchase for this store.
		return true;
	}

	@Override
	public AbstractInAppPurchase getInAppPurchase() {
		return GooglePlayInAppPurchase.getInstance();
	}
}
