/*
 * A key view that draws an indicator light, either a circle or a thin bar, near the top-left,
 * measured from -widthHalf and -heightHalf. Its colour depends on the checked state, the inherited
 * selected flag and isLight. The checked state comes from the XML attribute or from setChecked,
 * which schedules a redraw.
 */
package at.lorvavik.winput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class KeyCheckView extends KeyView implements View.OnTouchListener
{

	/**
	 * Chosen from the light_format attribute; CIRCLE is the default.
	 */
	private static enum LightFormat
	{
		CIRCLE, RECTANGLE
	}

	private boolean isChecked = false;
	private LightFormat format = LightFormat.CIRCLE;
	
	public KeyCheckView(Context context)
	{
		super(context);
		// This constructor does not call initialize, so the view starts unchecked with a circle
		// light.
		setOnTouchListener(this);
	}

	
	public KeyCheckView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context, attrs);
		setOnTouchListener(this);
	}

	public KeyCheckView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context, attrs);
		setOnTouchListener(this);
	}
	
	@Override
	public void initialize(Context context, AttributeSet attrs)
	{
		// This class reads its own attributes before super.initialize reads the KeyView ones.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyCheckView);
		int count = typedArray.getIndexCount();
		for (int i = 0; i < count; i++)
		{
			int attr = typedArray.getIndex(i);
			switch (attr)
			{
			case R.styleable.KeyCheckView_is_checked:
				isChecked = typedArray.getBoolean(attr, false);
				break;
			case R.styleable.KeyCheckView_light_format:
				// Any value other than "circle" selects the bar.
				if (typedArray.getString(attr).equals("circle"))
					format = LightFormat.CIRCLE;
				else
					format = LightFormat.RECTANGLE;
				break;
			}
		}

		typedArray.recycle();

		super.initialize(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Priority: the highlight colour when checked or selected, white when lit, otherwise a
		// translucent fixed colour.
		if (isChecked || selected)
			paint.setColor(getContext().getResources().getColor(R.color.HIGHLIGHT));
		else if (isLight())
			paint.setColor(Color.WHITE);
		else
			paint.setColor(Color.parseColor("#44000000"));

		// Example: widthHalf 50, radius 10, stroke 4 gives x = -50 + 10 + 8 = -32 and r = (int)
		// 6.0 = 6.
		int x = -widthHalf + radius + stroke * 2;
		int y = -heightHalf + radius + stroke * 2;
		int r = (int) (stroke * 1.5);

		// Selection shifts the light by stroke/2, so with stroke 4, x goes from -32 to -30 and r
		// becomes (int) 5.7 = 5.
		if (selected)
		{
			x += stroke / 2;
			y += stroke / 2;

			r = (int) (r * 0.95f);
		}

		// y is clamped to at most 0 so the light never drops below that line.
		if (y > 0)
			y = 0;

		if (format == LightFormat.RECTANGLE)
		{
			// The bar is a tenth of heightHalf tall, at least 1; heightHalf 8 gives 0, which
			// becomes 1. Its right edge mirrors the left inset.
			int h = Math.round(heightHalf / 10);
			RectF rect = new RectF(x - r, y - r, widthHalf - radius - stroke * 2 + stroke / 2, y - r + (h == 0 ? 1 : h));
			canvas.drawRect(rect, paint);

			if (isChecked)
			{
				// The glow pass runs only when checked, not just selected; its blur radius reuses
				// the radius field.
				paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
				canvas.drawRect(rect, paint);
			}
		}
		else
		{
			canvas.drawCircle(x, y, r, paint);

			if (isChecked)
			{
				paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
				canvas.drawCircle(x, y, r, paint);
			}
		}
	}

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
		// postInvalidate lets this setter run from a non-UI thread.
		this.postInvalidate();
	}
}
