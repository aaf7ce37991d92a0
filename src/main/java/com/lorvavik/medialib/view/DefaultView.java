package com.lorvavik.medialib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvavik.medialib.R;

/**
 * Placeholder icon shown while an item has no image; the mode picks the kind of media.
 */
public class DefaultView extends ImageView {

	private static final int[] ICONS = {
			R.drawable.ic_action_pl_video,
			R.drawable.ic_action_series,
			R.drawable.ic_action_pl_audio,
			R.drawable.ic_action_pl_image,
			R.drawable.ic_launcher
	};

	public DefaultView(Context context) {
		super(context);
	}

	public DefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMode(int mode) {
		setImageResource(ICONS[mode >= 0 && mode < ICONS.length ? mode : 0]);
	}
}
