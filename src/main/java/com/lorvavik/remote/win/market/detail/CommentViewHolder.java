/*
 * Holds the looked-up child views of one comment row so they can be reused without searching
 * again.
 */
package com.lorvavik.remote.win.market.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.util.view.RatingViewGroup;

public class CommentViewHolder {
	public TextView name;
	public TextView date;
	public RatingViewGroup rvg;
	public View background;
	public ImageView icon;
}
