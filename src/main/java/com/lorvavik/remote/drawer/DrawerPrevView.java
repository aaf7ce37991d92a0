/*
 * A drawer button drawn as a PrevIcon with an empty label. A tap calls prev(), which is empty
 * here, so the action lives in an override; a long press returns DrawerIconView's false.
 */
package com.lorvavik.remote.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.mediaplayer.icon.PrevIcon;

/**
 * Previous button of the remote drawers. Subclasses send the commands.
 */
public class DrawerPrevView extends DrawerIconView {

	public DrawerPrevView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, new PrevIcon(""));
	}

	public DrawerPrevView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawerPrevView(Context context) {
		this(context, null);
	}

	public void prev() {
	}

	@Override
	public void onClick(View v) {
		prev();
	}
}
