package com.lorvavik.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a string resource or a text.
 */
public class Toaster {

	public static void toast(Context context, int resId) {
		toast(context, context.getString(resId));
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
