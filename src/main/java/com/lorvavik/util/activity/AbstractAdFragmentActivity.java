/*
 * Decides once per creation, in onPostCreate, whether the banner shows. Pro builds skip
 * everything. A market with in-app purchase gets its purchase helper started. Otherwise, or when
 * that start fails, the ad is added directly. The helper, when present, is released in onDestroy
 * and offered activity results first. The inset helpers pass R.id.adContainer to TranslucentUtil.
 */
package com.lorvavik.util.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorvavik.util.R;
import com.lorvavik.util.ad.Advertisment;
import com.lorvavik.util.market.AbstractMarket;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.purchase.AbstractInAppPurchase;

/**
 * Activity with a banner in R.id.adContainer: the store's in-app purchase checks premium when the
 * activity is created and shows or removes the banner; onPromoLayoutChanged hears of its height.
 */
public abstract class AbstractAdFragmentActivity extends FragmentActivity {

	/**
	 * Null for pro builds, when the market has no in-app purchase, or when its onCreate threw.
	 * Every use checks for null.
	 */
	private AbstractInAppPurchase inAppPurchase;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (Advertisment.isProVersion(this))
			return;
		AbstractMarket market = Market.getMarket(this);
		if (market != null && market.hasInAppPurchase()) {
			inAppPurchase = market.getInAppPurchase();
			try {
				inAppPurchase.onCreate(this);
			} catch (Exception e) {
				// A failed start drops the helper so onDestroy and onActivityResult skip it, and
				// the banner is shown instead.
				inAppPurchase = null;
				Advertisment.add(this);
			}
		} else {
			Advertisment.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (inAppPurchase != null)
			inAppPurchase.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the helper handles, i.e. when it returns true, do not reach super.
		if (inAppPurchase == null || !inAppPurchase.onActivityResult(this, requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	/** The banner's height changed to h (0: none shown). */
	public void onPromoLayoutChanged(int h) {
	}

	public void setInsets(Activity activity, View view, boolean ad) {
		TranslucentUtil.setInsets(activity, R.id.adContainer, view, ad);
	}

	public void setTopInsets(Activity activity, View view, boolean ad) {
		TranslucentUtil.setTopInsets(activity, R.id.adContainer, view, ad);
	}

	public void setBottomInsets(Activity activity, View view, boolean ad) {
		TranslucentUtil.setBottomInsets(activity, R.id.adContainer, view, ad);
	}
}
