/*
 * Stand-in for the legacy ad SDK's banner view (an ad service is not rebuilt): a plain, empty view.
 * Only the members the app calls.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    /** Loads nothing: there is no ad service here. */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
