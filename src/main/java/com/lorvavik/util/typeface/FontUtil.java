/*
 * Loads typefaces from the assets by file name, caches each successful load in a static map
 * guarded by its own lock, and applies them to text views or a paint, skipping null targets.
 */
package com.lorvavik.util.typeface;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets fonts from the assets (e.g. "Roboto-Light.ttf") on text views and paints. Each font is
 * loaded once.
 */
public class FontUtil {

	private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static Typeface get(Context context, String font) {
		synchronized (fonts) {
			Typeface tf = fonts.get(font);
			// A failed load leaves no entry, so the method returns null and the next call with
			// that name tries the asset again.
			if (tf == null) {
				try {
					tf = Typeface.createFromAsset(context.getAssets(), font);
					fonts.put(font, tf);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return tf;
		}
	}

	public static void set(Context context, String font, TextView... views) {
		Typeface tf = get(context, font);
		if (tf == null || views == null)
			return;
		for (TextView tv : views) {
			if (tv != null)
				tv.setTypeface(tf);
		}
	}

	public static void set(Context context, String font, Paint paint) {
		Typeface tf = get(context, font);
		if (tf != null && paint != null)
			paint.setTypeface(tf);
	}
}
