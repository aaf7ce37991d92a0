package com.lorvavik.remote.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.mediaplayer.icon.AbstractIcon;

/**
 * A button of the remote drawers drawn as a player icon, dimmed while pressed. Subclasses handle tap and long press.
 */
public abstract class DrawerIconView extends View implements View.OnClickListener, View.OnLongClickListener {

	private final AbstractIcon icon;

	DrawerIconView(Context context, AttributeSet attrs, int defStyle, AbstractIcon icon) {
		super(context, attrs, defStyle);
		this.icon = icon;
		setClickable(true);
		setOnClickListener(this);
		setOnLongClickListener(this);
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
