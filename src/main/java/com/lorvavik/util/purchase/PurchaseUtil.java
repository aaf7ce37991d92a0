/*
 * Finds the in-app purchase of the store that Market picks and routes premium checks and purchases
 * to it; a store without in-app purchase reads as not premium and answers a purchase with an error
 * toast.
 */
package com.lorvavik.util.purchase;

import android.app.Activity;

import com.lorvavik.util.R;
import com.lorvavik.util.market.AbstractMarket;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.toast.Toaster;

/**
 * The premium state and purchase through the in-app purchase of the app's store.
 */
public class PurchaseUtil {

	private static AbstractInAppPurchase getInAppPurchase(Activity activity) {
		AbstractMarket market = Market.getMarket(activity);
		// Null stands for "no in-app purchase here", and both public methods check for it before
		// use.
		return market != null && market.hasInAppPurchase() ? market.getInAppPurchase() : null;
	}

	public static boolean isPremium(Activity activity) {
		AbstractInAppPurchase inapp = getInAppPurchase(activity);
		return inapp != null && inapp.isPremium();
	}

	public static void purchase(Activity activity) {
		AbstractInAppPurchase inapp = getInAppPurchase(activity);
		if (inapp != null) {
			inapp.purchase(activity);
		} else {
			Toaster.toast(activity, R.string.error_purchase);
		}
	}
}
