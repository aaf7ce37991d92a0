package com.lorvavik.remote.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.mediaplayer.icon.PrevIcon;

/**
 * Previous button of the remote drawers. Subclasses send the commands.
 */
public class DrawerPrevView extends View implements View.OnClickListener, View.OnLongClickListener {

	private final PrevIcon icon = new PrevIcon("");

	public DrawerPrevView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public DrawerPrevView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public DrawerPrevView(Context context) {
		super(context);
		setup();
	}

	private void setup() {
		setClickable(true);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void prev() {
	}

	@Override
	public void onClick(View v) {
		prev();
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		icon.drawIcon(canvas, getContext(), new RectF(0, 0, getWidth(), getHeight()), isPressed() ? 128 : 255);
	}
}
