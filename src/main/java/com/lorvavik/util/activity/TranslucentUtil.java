package com.lorvavik.util.activity;

import android.app.Activity;
import android.view.View;

import com.lorvavik.util.R;
import com.lorvavik.util.app.AppUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Pads views so their content stays clear of translucent system bars (R.bool.translucent), of the
 * action bar and, for views lying over it (ad true), of the ad container with id adContainerId
 * (View.NO_ID: none).
 */
public class TranslucentUtil {

	public static boolean isTranslucent(Activity activity) {
		return activity.getResources().getBoolean(R.bool.translucent);
	}

	public static void setInsets(Activity activity, int adContainerId, View view, boolean ad) {
		if (activity == null || view == null)
			return;
		view.setPadding(view.getPaddingLeft(), getTopInset(activity), view.getPaddingRight(),
				getBottomInset(activity, adContainerId, ad));
	}

	public static void setTopInsets(Activity activity, int adContainerId, View view, boolean ad) {
		if (activity == null || view == null)
			return;
		view.setPadding(view.getPaddingLeft(), getTopInset(activity), view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void setBottomInsets(Activity activity, int adContainerId, View view, boolean ad) {
		if (activity == null || view == null)
			return;
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
				getBottomInset(activity, adContainerId, ad));
	}

	/** Status bar plus action bar while the bars are translucent, else 0. */
	public static int getTopInset(Activity activity) {
		if (!isTranslucent(activity))
			return 0;
		return AppUtil.getStatusBarHeight(activity) + AppUtil.getActionBarHeight(activity);
	}

	/**
	 * The visible ad container takes the navigation bar inset itself (onPromoLayoutChanged), so a
	 * view above it needs none; a view over it needs the container's height.
	 */
	public static int getBottomInset(Activity activity, int adContainerId, boolean ad) {
		int adHeight = 0;
		View adView = adContainerId == View.NO_ID ? null : activity.findViewById(adContainerId);
		if (adView != null && adView.getVisibility() != View.GONE)
			adHeight = adView.getHeight();
		if (adHeight > 0)
			return ad ? adHeight : 0;
		if (!isTranslucent(activity))
			return 0;
		return new SystemBarTintManager(activity).getConfig().getPixelInsetBottom();
	}
}
