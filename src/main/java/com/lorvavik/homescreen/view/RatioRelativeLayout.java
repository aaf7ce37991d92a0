package com.lorvavik.homescreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorvavik.homescreen.R;

public class RatioRelativeLayout extends RelativeLayout {
	private float ratio = 1f;
	private boolean fixWidth = true;
	public RatioRelativeLayout(Context context) {
		super(context);
		init(context,null);
	}
	public RatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	public RatioRelativeLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init(context,attrs);
	}
	private void init(Context context, AttributeSet attrs) {
		int w = 1;
		int h = 1;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RatioRelativeLayout, 0, 0);
			try {
				// ratio: "w:h", fix: "w" to keep the width fixed
				String ratio = a.getString(R.styleable.RatioRelativeLayout_ratio);
				// A missing ratio throws below and is swallowed; anything set before the
				// failure is kept.
				String fixSide = a.getString(R.styleable.RatioRelativeLayout_fix);
				if (fixSide != null) fixWidth = fixSide.equals("w");

				String[] ratioSplit = ratio.split(":");

				w = Integer.parseInt(ratioSplit[0]);
				h = Integer.parseInt(ratioSplit[1]);
			} catch (Exception e) {
			} finally {
				a.recycle();
			}
		}

		// Without readable attributes both parts stay 1, so the ratio is 1 and the view is square.
		// The ratio kept is height per width.
		this.ratio = (float) h / w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (fixWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.AT_MOST);
			// Height is width times h/w: "2:1" with width 300 gives height 150.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * ratio),MeasureSpec.AT_MOST);
			// Layout params are overwritten as well, so the parent lays the view out at the
			// derived size rather than the XML size.
			getLayoutParams().width = width;
			getLayoutParams().height = (int) (width * ratio);
		} else {
			// Width is height times w/h: "2:1" with height 150 gives width 300.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * (1f / ratio)),MeasureSpec.AT_MOST);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.AT_MOST);

			getLayoutParams().width = (int) (height * (1f / ratio));
			getLayoutParams().height = height;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
