/*
 * Restyles seek bars by hiding the thumb and replacing the three layers of each bar's existing
 * layered progress drawable. They become a dark grey background and two clipped SeekBarDrawable
 * fills.
 */
package com.lorvavik.win.base.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.widget.SeekBar;

import com.lorvavik.win.base.progress.SeekBarDrawable;

@SuppressWarnings("deprecation")
public class SeekBarUtil {
	public static void setSeekBarDrawable(Context context, SeekBar... sbs) {
		for (SeekBar sb : sbs) {
			sb.setProgressDrawable(getSeekBarDrawable(context, sb));
		}
	}

	public static LayerDrawable getSeekBarDrawable(Context context, SeekBar sb) {
		// A fully transparent drawable replaces the thumb, so none is visible.
		sb.setThumb(new ColorDrawable(Color.parseColor("#00000000")));

		// Left gravity with horizontal clipping shows a left share of the fill in proportion to
		// the level, which the bar sets from its progress or secondary progress.
		ClipDrawable d = new ClipDrawable(getDrawable(context, sb, false), Gravity.LEFT, ClipDrawable.HORIZONTAL);

		ClipDrawable sd = new ClipDrawable(getDrawable(context, sb, true), Gravity.LEFT, ClipDrawable.HORIZONTAL);

		PaintDrawable pd = new PaintDrawable(Color.parseColor("#333333"));

		// The cast needs the current progress drawable to be a LayerDrawable. Its layers are
		// replaced in place, and that same object is returned.
		LayerDrawable ld = (LayerDrawable) sb.getProgressDrawable();
		ld.setDrawableByLayerId(android.R.id.background, pd);
		ld.setDrawableByLayerId(android.R.id.progress, d);
		ld.setDrawableByLayerId(android.R.id.secondaryProgress, sd);

		return ld;
	}

	public static Drawable getDrawable(Context context, SeekBar sb, boolean secondary) {
		final Drawable dr;
		if (ThemeUtil.isButtonClassicTheme(context)) {
			dr = new SeekBarDrawable(context, sb, secondary);
		} else {
			dr = new SeekBarDrawable(context, sb, secondary);
		}
		return dr;
	}
}
