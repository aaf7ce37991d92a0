/*
 * Tracks the pager's size and reports it. Each resize stores the new height and width in static
 * fields that every instance shares. Each measure pass hands the height and width from the measure
 * specs, height first, to one optional UpdateListener set through setListener.
 */
package com.lorvavik.remote.win.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvavik.remote.win.custom.elements.UpdateListener;
import com.lorvavik.util.fragment.IntercepterViewPager;

public class CustomRemoteViewPager extends IntercepterViewPager {

	/**
	 * These hold defaults until the first onSizeChanged. Because they are static, the pager that
	 * last changed size sets them for all pagers.
	 */
	public static int height = 1280;

	public static int widht = 720;

	private UpdateListener ul = null;

	public CustomRemoteViewPager(Context context) {
		super(context);
	}

	public CustomRemoteViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		height = this.getHeight();
		widht = this.getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These are the sizes from the specs, not the measured size. With an AT_MOST spec this is
		// the parent's limit.
		update(MeasureSpec.getSize(heightMeasureSpec),
				MeasureSpec.getSize(widthMeasureSpec));
	}

	public void update(int height, int widht) {
		// If no listener has been set, the update is dropped.
		if (ul != null) {
			ul.update(height, widht);
		}
	}

	public void setListener(UpdateListener ul) {
		this.ul = ul;
	}
}
