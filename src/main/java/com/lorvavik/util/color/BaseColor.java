/*
 * Derives the app's theme colors from one base RGB color stored in default shared preferences, and
 * turns it into translucent, darkened or lightened variants, drawables and action bar styling.
 * Every public color method starts from getBaseColor, so changing the stored red, green and blue
 * values recolors all of them on the next call. The action bar methods combine a gradient
 * background, a status bar tint on KitKat and later, and fonts on the platform's title views.
 */
package com.lorvavik.util.color;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorvavik.util.R;
import com.lorvavik.util.typeface.FontUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseColor {
	/**
	 * Default alpha for the translucent background, on the 0..255 scale.
	 */
	private static final int ALPHA = 128;
	/**
	 * Equals 128/255, so the "fake" background darkens each channel by the same fraction that the
	 * real one uses as alpha.
	 */
	private static final float ALPHA_FLOAT = 0.5019608f;

	/**
	 * Preference keys for the red, green and blue channels of the base color, each read as an int.
	 */
	public static final String RED = "color_red";
	public static final String GREEN = "color_green";
	public static final String BLUE = "color_blue";

	public static int getBaseColor(Context ctx) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		int color;
		// A channel missing from preferences falls back to the matching entry of the base_color
		// array resource, which must have at least three items.
		if (prefs != null) {
			int res[] = ctx.getResources().getIntArray(R.array.base_color);
			int r = prefs.getInt(RED, res[0]);
			int g = prefs.getInt(GREEN, res[1]);
			int b = prefs.getInt(BLUE, res[2]);
			color = Color.rgb(r, g, b);
		} else {
			// Fixed fallback, used only when no preferences object is returned.
			color = Color.parseColor("#FF9335");
		}

		return color;
	}

	public static int getBackgroundColor(Context ctx) {
		return getBackgroundColor(ctx, ALPHA);
	}

	public static int getBackgroundColor(Context ctx, int alpha) {
		int color = getBaseColor(ctx);
		// Channels are masked out of the packed ARGB int; the stored alpha is dropped and replaced
		// by the given one.
		int b = (color & 0x0000FF);
		int g = (color & 0x00FF00) >> 8;
		int r = (color & 0xFF0000) >> 16;

		return Color.argb(alpha, r, g, b);
	}

	public static int getBackgroundFakeColor(Context ctx) {
		return getBackgroundFakeColor(ctx, ALPHA_FLOAT);
	}

	public static int getBackgroundFakeColor(Context ctx, float alphaFloat) {
		int color = getBaseColor(ctx);
		int b = (color & 0x0000FF);
		int g = (color & 0x00FF00) >> 8;
		int r = (color & 0xFF0000) >> 16;

		// Imitates the translucent color over black with an opaque color: each channel is scaled
		// and truncated, e.g. red 200 times 0.5019608 gives 100.
		return Color.rgb((int) (r * alphaFloat), (int) (g * alphaFloat), (int) (b * alphaFloat));
	}

	public static int getForgroundFakeColor(Context ctx, float multi) {
		int color = getBaseColor(ctx);
		int b = (color & 0x0000FF);
		int g = (color & 0x00FF00) >> 8;
		int r = (color & 0xFF0000) >> 16;

		// Moves each channel toward 255 by the given fraction, e.g. red 100 with multi 0.5 becomes
		// 100 + 77 = 177; a multi above 1 would overshoot, so the result is capped at 255.
		r += (int) ((255 - r) * multi);
		if (r > 255) r = 255;
		g += (int) ((255 - g) * multi);
		if (g > 255) g = 255;
		b += (int) ((255 - b) * multi);
		if (b > 255) b = 255;

		return Color.rgb(r, g, b);
	}

	public static Drawable getDividerDrawable(Context ctx) {
		int color = getBackgroundColor(ctx);
		// Horizontal gradient that is transparent at both ends and holds the translucent base
		// color across the middle three fifths.
		return new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
				Color.TRANSPARENT, color, color, color, Color.TRANSPARENT });
	}

	public static Drawable getSelectorDrawable(Context ctx) {
		StateListDrawable sld = new StateListDrawable();
		// Only the pressed state has a drawable, at half the default alpha (64); in every other
		// state the selector draws nothing.
		sld.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(getBackgroundColor(ctx, ALPHA / 2)));

		return sld;
	}

	public static void setStateListDrawable(Context ctx, Button... buttons) {
		for (Button b : buttons) {
			// Each button gets a new drawable, since one drawable instance holds the state of one
			// view.
			StateListDrawable d = getSateListDrawable(ctx);
			// setBackground exists only from API 16, so older releases use the deprecated setter.
			if (Build.VERSION.SDK_INT < 16)
				b.setBackgroundDrawable(d);
			else
				b.setBackground(d);
		}
	}

	public static StateListDrawable getSateListDrawable(Context ctx) {
		StateListDrawable d = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the pressed entry is added
		// first to win over the states below.
		d.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(getBaseColor(ctx)));
		for (int i : new int[] { android.R.attr.state_accelerated, android.R.attr.state_activated, android.R.attr.state_active,
				android.R.attr.state_drag_can_accept, android.R.attr.state_drag_hovered, android.R.attr.state_enabled,
				android.R.attr.state_first, android.R.attr.state_focused, android.R.attr.state_hovered, android.R.attr.state_last,
				android.R.attr.state_middle, android.R.attr.state_selected, android.R.attr.state_single,
				android.R.attr.state_window_focused }) {
			// Each listed state alone maps to the base color darkened to 64 percent; a view in
			// none of these states gets no drawable.
			d.addState(new int[] { i }, new ColorDrawable(getBackgroundFakeColor(ctx, 0.64f)));
		}

		return d;
	}

	public static void tintActionBar(final Activity activity, final ActionBar ab) {
		// Always uses the borderless style; tintActionBarBorder is reached only by calling it
		// directly.
		tintActionBarNoBorder(activity, ab);
	}

	private static void tintStatusBar(Activity activity, int color) {
		// SystemBarTintManager is used only from KitKat on; earlier releases keep their status bar
		// unchanged.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager sbtm = new SystemBarTintManager(activity);
			sbtm.setStatusBarTintEnabled(true);
			sbtm.setStatusBarTintColor(color);
		}
	}

	public static void tintActionBarBorder(final Activity activity, final ActionBar ab) {
		final int color = Color.parseColor("#AA000000");
		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// The gradient runs from the bar's bottom to its top with both stops at 0.05, so
				// the bottom 5 percent of the height is a hard stripe of the base color and the
				// rest is the dark color; it reads the bar's height, not the size passed in.
				return new LinearGradient(0, ab.getHeight(), 0f, 0f, new int[] { getBaseColor(activity), color }, new float[] {
						0.05f, 0.05f }, Shader.TileMode.CLAMP);
			}
		};

		PaintDrawable p = new PaintDrawable();
		p.setShape(new RectShape());
		p.setShaderFactory(sf);
		ab.setBackgroundDrawable(p);

		tintStatusBar(activity, color);

		// The title and subtitle are looked up by the platform's internal view ids, resolved by
		// name at run time.
		TextView title = (TextView) activity.findViewById(activity.getResources().getIdentifier("action_bar_title", "id", "android"));
		TextView subTitle = (TextView) activity.findViewById(activity.getResources().getIdentifier("action_bar_subtitle", "id",
				"android"));

		FontUtil.set(activity, "Roboto-Regular.ttf", title);
		FontUtil.set(activity, "Roboto-Light.ttf", subTitle);
	}

	public static void tintActionBarNoBorder(final Activity activity, final ActionBar ab) {
		final int color = Color.parseColor("#99000000");
		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				float h = ab.getHeight();
				// Top to bottom: solid dark color to 36 percent of the bar height, fading to
				// transparent at 95 percent, and clamped transparent below that.
				return new LinearGradient(0, 0, 0f, h, new int[] { color, color, Color.TRANSPARENT }, new float[] { 0.0f, 0.36f,
						0.95f }, Shader.TileMode.CLAMP);
			}
		};
		PaintDrawable p = new PaintDrawable();
		p.setShape(new RectShape());
		p.setShaderFactory(sf);
		ab.setBackgroundDrawable(p);

		tintStatusBar(activity, color);

		TextView title = (TextView) activity.findViewById(activity.getResources().getIdentifier("action_bar_title", "id", "android"));
		TextView subTitle = (TextView) activity.findViewById(activity.getResources().getIdentifier("action_bar_subtitle", "id",
				"android"));

		FontUtil.set(activity, "Roboto-Regular.ttf", title);
		FontUtil.set(activity, "Roboto-Light.ttf", subTitle);
	}
}
