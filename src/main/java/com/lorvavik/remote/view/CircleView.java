/*
 * Draws a single circle with an icon; its size and opacity follow an offset that is set from
 * outside. Each constructor registers the view as its own click and long-click listener.
 * onTouchEvent dims the whole view while it is pressed and then hands the event to View's
 * handling, which fires onClick or onLongClick.
 */
package com.lorvavik.remote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.toast.Toaster;

/**
 * One extra button of the circle theme: a filled circle with its icon. A tap sends the icon's
 * command, a long press shows its name. The offset (the page position the pager transformer sets)
 * shrinks and fades the circle away from the centre page.
 */
public class CircleView extends View implements View.OnClickListener, View.OnLongClickListener {

	private AbstractIcon icon;
	private float offset = 0f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context) {
		super(context);
		setup();
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void setIcon(AbstractIcon icon) {
		this.icon = icon;
		// The icon's text is read, so this call needs a non-null icon. The icon is null only
		// before the first call, which is why onDraw and the listeners check for null.
		setContentDescription(icon.getText());
		postInvalidate();
	}

	public AbstractIcon getIcon() {
		return icon;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The size falls by a quarter per unit of offset, down to a floor of half: offset 1 gives
		// 0.75, and 2 or more gives 0.5. The opacity falls by 0.3 per unit, down to 0.3: offset 1
		// gives 178.
		float scale = Math.max(0.5f, 1f - Math.abs(offset) * 0.25f);
		float r = Math.min(cx, cy) * 0.9f * scale;
		int a = (int) (255 * Math.max(0.3f, 1f - Math.abs(offset) * 0.3f));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BaseColor.getBaseColor(getContext()));
		paint.setAlpha(a);
		canvas.drawCircle(cx, cy, r, paint);
		if (icon != null) {
			float i = r * 0.7f;
			// The icon fills a square whose half-side is 0.7 of the current radius, drawn with the
			// same fading alpha.
			icon.drawIcon(canvas, getContext(), new RectF(cx - i, cy - i, cx + i, cy + i), a);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is the view's own alpha, applied on top of the paint alpha used in onDraw.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			setAlpha(0.6f);
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			setAlpha(1f);
		// super must run so that click and long-click detection still happens.
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (icon != null)
			icon.sendCommand(getContext());
	}

	@Override
	public boolean onLongClick(View v) {
		if (icon != null)
			Toaster.toast(getContext(), icon.getText());
		// Returning true consumes the long press, so Android does not also deliver onClick.
		return true;
	}
}
