/*
 * Draws three vertically stacked dots in a colour set from XML, and redraws them in a
 * background-based tint while the view is pressed.
 */
package com.lorvavik.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.util.R;
import com.lorvavik.util.color.BaseColor;

public class MoreView extends View implements View.OnTouchListener {

    /**
     * Default dot colour. It is kept when the XML colour attribute is absent or cannot be parsed,
     * and also with the single-argument constructor, which skips init.
     */
    private int color = Color.parseColor("#AAAAAA");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean onTouch = false;

    public MoreView(Context context) {
        super(context);
    }

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MoreView);

        final int count = typedArray.getIndexCount();

        for (int i = 0; i < count; ++i) {
            int attr = typedArray.getIndex(i);

            switch (attr) {
                case R.styleable.MoreView_color:
                    try {
                        color = Color.parseColor(typedArray.getString(attr));
                    } catch (Exception e) {
                        // keep the default color
                    }
                    break;

                default:
                    break;
            }
        }

        typedArray.recycle();
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (onTouch) {
            // While pressed, the dots take the background colour from BaseColor at factor 0.5.
            paint.setColor(BaseColor.getBackgroundFakeColor(getContext(), 0.5f));
        } else {
            paint.setColor(color);
        }
        int w = getWidth();
        int h = getHeight();

        // The dot centre x is half the width and the radius s is a twelfth of the height, each at
        // least 1. The height minus two radii is split into three steps, and the dots sit at
        // i*step - s. For example, 40x120 gives radius 10, step 33 and centres at 23, 56 and 89.
        int w2 = (int)((float)w / 2);
        w2 = (w2 > 0) ? w2 : 1;

        int s = (int)((float)h / 12.0f);
        s = (s > 0) ? s : 1;

        h = h - (2 * s);
        h = (int)((float)h / 3.0f);

        for (int i = 1; i < 4; i++) {
            canvas.drawCircle(w2, (i * h) - s, s, paint);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            onTouch = true;
        } else if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_OUTSIDE) {
            onTouch = false;
        }
        postInvalidate();
        // Returning false leaves the event to the view's own handling, so clicks still work. Later
        // events reach this listener only if that handling consumes the down event.
        return false;
    }
}
