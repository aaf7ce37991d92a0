package com.lorvavik.util.purchase;

import android.app.Activity;
import android.content.Intent;

/**
 * In-app purchase of the premium upgrade of one store, driven by the activity's life cycle.
 */
public abstract class AbstractInAppPurchase {

	protected boolean isPremium = false;

	public abstract void onCreate(Activity activity) throws Exception;

	public abstract void onDestroy(Activity activity);

	/** true when the result belonged to the purchase flow. */
	public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void purchase(Activity activity);

	public abstract boolean isPremium();

	public abstract void checkPremium();
}
