package com.lorvavik.util.view.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh whose spinner comes down below a top margin (e.g. under a translucent action
 * bar lying over the content).
 */
public class SwipeRefreshLayoutOverlay extends SwipeRefreshLayout {

	public SwipeRefreshLayoutOverlay(Context context) {
		super(context);
	}

	public SwipeRefreshLayoutOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopMargin(int top) {
		int distance = (int) (64 * getResources().getDisplayMetrics().density);
		setProgressViewOffset(false, top - distance, top + distance);
	}
}
