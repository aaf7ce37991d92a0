package com.lorvavik.remote.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.mediaplayer.icon.PlayIcon;

/**
 * Play/pause button of the remote drawers: a tap plays or pauses, a long press stops. Subclasses send the commands.
 */
public class DrawerPlayView extends View implements View.OnClickListener, View.OnLongClickListener {

	private final PlayIcon icon = new PlayIcon("");

	public DrawerPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public DrawerPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public DrawerPlayView(Context context) {
		super(context);
		setup();
	}

	private void setup() {
		setClickable(true);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * A tap.
	 */
	public void playPause() {
	}

	/**
	 * A long press.
	 */
	public void stop() {
	}

	@Override
	public void onClick(View v) {
		playPause();
	}

	@Override
	public boolean onLongClick(View v) {
		stop();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		icon.drawIcon(canvas, getContext(), new RectF(0, 0, getWidth(), getHeight()), isPressed() ? 128 : 255);
	}
}
