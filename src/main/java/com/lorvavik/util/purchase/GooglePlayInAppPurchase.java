/*
 * Sells and detects one premium item through the in-app billing helper, and shows or hides ads to
 * match. One shared instance holds a single IabHelper. onCreate builds the helper once and starts
 * setup, and the setup callback queries the inventory; later screens only raise a count and query
 * again. A purchase result reaches onIabPurchaseFinished only after the hosting activity forwards
 * its result through onActivityResult. Each inventory answer sets the premium flag and then adds
 * or removes ads on the activity last passed to onCreate.
 */
package com.lorvavik.util.purchase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.lorvavik.util.R;
import com.lorvavik.util.ad.Advertisment;
import com.lorvavik.util.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayInAppPurchase extends AbstractInAppPurchase implements IabHelper.OnIabSetupFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {

    private static final String TAG = "BILLING";
    private static final String SKU_PREMIUM = "premium";
    /**
     * Created on the first getInstance call and reused after that, so every screen shares one
     * helper and one premium flag.
     */
    private static GooglePlayInAppPurchase instance = null;
    private IabHelper mHelper;
    /**
     * Activity last passed to onCreate; the billing callbacks add or remove ads on it.
     */
    private Activity activity;
    /** Open screens sharing mHelper; the last one closed disposes it. */
    private int screens;

    public static GooglePlayInAppPurchase getInstance() {
        if (instance == null) {
            instance = new GooglePlayInAppPurchase();
        }
        return instance;
    }

    @Override
    public void onCreate(Activity activity) throws Exception {
        this.activity = activity;
        // A helper already exists from an earlier screen, so this screen is counted and the
        // premium state is refreshed instead of building a second helper.
        if (mHelper != null) {
            screens++;
            checkPremium();
            return;
        }
        try {
            mHelper = new IabHelper(activity, activity.getString(R.string.base64_encoded_public_key));
            mHelper.startSetup(this);
            screens = 1;
        } catch (Exception ex) {
            // Clearing the helper on failure lets a later onCreate try setup again, instead of
            // counting screens against a helper that never started.
            mHelper = null;
            throw ex;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the call that brings the count to zero disposes the helper. With two open screens,
        // closing one leaves the count at 1 and returns.
        if (--screens > 0)
            return;
        try {
            if (mHelper != null)
                mHelper.dispose();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        mHelper = null;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returns true only when the helper recognized and handled the result; with no helper,
        // nothing is consumed.
        if (mHelper == null) return false;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return false;
        }
        return true;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // If billing cannot be set up, premium cannot be confirmed, so ads are shown.
        if (!result.isSuccess()) {
            Advertisment.add(activity);
        } else {
            checkPremium();
        }
    }

    @Override
    public void purchase(Activity activity) {
        // An owned premium only gets a toast. Any exception while starting the flow, including one
        // from a missing helper, becomes an error toast.
        if (isPremium()) {
            Toaster.toast(activity, R.string.already_own);
            return;
        }
        try {
            mHelper.launchPurchaseFlow(activity, SKU_PREMIUM, 10001, this,
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        } catch (Exception e) {
            Toaster.toast(activity, R.string.error_purchase);
        }
    }


    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isFailure()) {
            // Response 7 starts a fresh inventory query instead of being logged, so the flag and
            // the ads follow what the store reports.
            if (result.getResponse() == 7) {
                checkPremium();
            } else {
                Log.d(TAG, "Error purchasing: " + result);
            }
        } else if (purchase.getSku().equals(SKU_PREMIUM)) {
            isPremium = true;
            Advertisment.remove(activity);
        }
    }

    @Override
    public boolean isPremium() {
        return isPremium;
    }

    @Override
    public void checkPremium() {
        // Without a helper nothing is queried, and the flag and the ads stay as they are.
        if (mHelper != null) {
            try {
                List<String> skuList = new ArrayList<String>();
                skuList.add(SKU_PREMIUM);
                mHelper.queryInventoryAsync(false, this);
            } catch (Exception e) {
                Advertisment.remove(activity);
            }
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // A failed query counts as not premium, which then adds ads below.
        if (result.isFailure()) {
            isPremium = false;
            Log.d(TAG, "IS_PREMIUM failure " + result);
        } else {
            isPremium = inventory.hasPurchase(SKU_PREMIUM);
            Log.d(TAG, "IS_PREMIUM = " + isPremium);
        }
        if (!isPremium()) {
            Advertisment.add(activity);
        } else {
            Advertisment.remove(activity);
        }
    }
}
