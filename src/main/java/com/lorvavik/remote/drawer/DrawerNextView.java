package com.lorvavik.remote.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.mediaplayer.icon.NextIcon;

/**
 * Next button of the remote drawers. Subclasses send the commands.
 */
public class DrawerNextView extends View implements View.OnClickListener, View.OnLongClickListener {

	private final NextIcon icon = new NextIcon("");

	public DrawerNextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public DrawerNextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public DrawerNextView(Context context) {
		super(context);
		setup();
	}

	private void setup() {
		setClickable(true);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void next() {
	}

	@Override
	public void onClick(View v) {
		next();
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
