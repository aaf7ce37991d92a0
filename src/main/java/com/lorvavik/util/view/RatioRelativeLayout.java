package com.lorvavik.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorvavik.util.R;

public class RatioRelativeLayout extends RelativeLayout {

	private float ratio = 1f;
	private boolean fixWidth = true;

	public RatioRelativeLayout(Context context) {
		super(context);

		init(context, null);
	}

	public RatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	/**
	 * Reads a "w:h" string at R.styleable.RatioRelativeLayout_ratio and a "w" flag at
	 * R.styleable.RatioRelativeLayout_fix. A failure keeps whatever was parsed before it, and with
	 * nothing parsed the ratio stays 1.
	 */
	private void init(Context context, AttributeSet attrs) {
		int w = 1;
		int h = 1;
		if (attrs == null) {
			return;
		}

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RatioRelativeLayout, 0, 0);
		try {
			final String ratio = typedArray.getString(R.styleable.RatioRelativeLayout_ratio);
			final String fix = typedArray.getString(R.styleable.RatioRelativeLayout_fix);
			if (fix != null)
				fixWidth = fix.equals("w");

			final String[] ratioSplit = ratio.split(":");
			w = Integer.parseInt(ratioSplit[0]);
			h = Integer.parseInt(ratioSplit[1]);
		} catch (Exception e) {

		} finally {
			typedArray.recycle();
		}

		// The ratio kept is height per width: for "2:1" it is 0.5.
		this.ratio = (float) h / w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pw = MeasureSpec.getSize(widthMeasureSpec);
		int ph = MeasureSpec.getSize(heightMeasureSpec);
		int newWidthMeasureSpec;
		int newHeightMeasureSpec;
		// Only the size of each incoming spec is used, not its mode. The layout params are
		// overwritten too, so the view must already have them. With ratio 0.5 and width 300 the
		// height becomes 150.
		if (fixWidth) {
			newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(pw,
					MeasureSpec.AT_MOST);
			newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (pw * ratio), MeasureSpec.AT_MOST);
			getLayoutParams().width = pw;
			getLayoutParams().height = (int) (pw * ratio);
			super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
		} else {
			// Width follows from height: ratio 0.5 and height 150 give width 300.
			newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (ph * (1f / ratio)), MeasureSpec.AT_MOST);
			newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(ph,
					MeasureSpec.AT_MOST);
			getLayoutParams().width = (int) (ph * (1f / ratio));
			getLayoutParams().height = ph;
			super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
		}
	}

}
