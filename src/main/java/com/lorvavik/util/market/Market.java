package com.lorvavik.util.market;

import android.content.Context;

import com.lorvavik.util.R;

/**
 * The app's store: the AbstractMarket class named by R.string.market_class.
 */
public class Market {

	private static AbstractMarket market;

	public static AbstractMarket getMarket(Context context) {
		if (market == null) {
			try {
				market = (AbstractMarket) Class.forName(context.getString(R.string.market_class)).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				market = new GooglePlayMarket();
			}
		}
		return market;
	}

	/** Opens the app's page in the store (rate). */
	public static void go(Context context) {
		getMarket(context).go(context);
	}

	public static String getMoreAppsLink(Context context) {
		return getMarket(context).getMoreAppsLink(context);
	}
}
