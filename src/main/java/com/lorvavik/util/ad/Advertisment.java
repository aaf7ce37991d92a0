package com.lorvavik.util.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.lorvavik.util.R;
import com.lorvavik.util.activity.AbstractAdFragmentActivity;

/**
 * The banner in the activity's R.id.adContainer: shown for users who have neither the pro app nor
 * premium, removed after a purchase.
 */
public class Advertisment {

	/** Pro builds are recognised by their package name. */
	public static boolean isProVersion(Context context) {
		return context.getPackageName().toLowerCase().endsWith(".pro");
	}

	public static void add(final Activity activity) {
		if (activity == null || isProVersion(activity))
			return;
		final ViewGroup container = (ViewGroup) activity.findViewById(R.id.adContainer);
		if (container == null)
			return;
		if (container.getChildCount() == 0) {
			AdView adView = new AdView(activity, AdSize.SMART_BANNER, activity.getString(R.string.ad_google_key));
			// a banner is 50dp high on phones
			int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
			container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			adView.loadAd(new AdRequest());
		}
		container.setVisibility(View.VISIBLE);
		notifyLayoutChanged(activity, container);
	}

	public static void remove(final Activity activity) {
		if (activity == null)
			return;
		final ViewGroup container = (ViewGroup) activity.findViewById(R.id.adContainer);
		if (container == null)
			return;
		for (int i = 0; i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			if (v instanceof AdView)
				((AdView) v).destroy();
		}
		container.removeAllViews();
		container.setVisibility(View.GONE);
		notifyLayoutChanged(activity, container);
	}

	/** Tells the activity the banner's height once it is laid out. */
	private static void notifyLayoutChanged(final Activity activity, final View container) {
		if (activity instanceof AbstractAdFragmentActivity) {
			container.post(new Runnable() {
				@Override
				public void run() {
					int h = container.getVisibility() == View.GONE ? 0 : container.getHeight();
					((AbstractAdFragmentActivity) activity).onPromoLayoutChanged(h);
				}
			});
		}
	}
}
