/*
 * Custom view that plots a rolling history of fractional values as a line over a filled area. The
 * grid is labelled in seconds along the bottom and 0–100% up the left side. setVal pushes each
 * value onto the front of a list capped at MAX+1 entries and redraws. onDraw places the newest
 * entry at the right edge and steps older ones left by width/MAX. The title and MAX come from XML
 * attributes, and the line, text and border sizes come from dimension resources.
 */
package com.lorvavik.remote.win.task.fragment.performance;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.remote.win.task.R;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticView extends View {

    /**
     * Static, so every constructor overwrites them from resources and all instances share them;
     * the literals apply only before any instance is built.
     */
    protected static float STROKEWIDTH = 6.0f;
    protected static float BORDERWIDTH = 6.0f;
    protected static float TEXTSIZE = 20.0f;

    private List<Float> stack = new ArrayList<Float>();

    /**
     * Number of intervals on the time axis, so the graph shows MAX+1 points; it must stay positive
     * because onDraw divides by it.
     */
    private int MAX = 21;

    private String title = "no title";

    public StatisticView(Context context) {
        super(context);
        initStrokes(context);
    }

    public StatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
        initStrokes(context);
    }

    public StatisticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
        initStrokes(context);
    }

    private void initStrokes(Context context) {
        STROKEWIDTH = context.getResources().getDimension(R.dimen.statistic_line);
        TEXTSIZE = context.getResources().getDimension(R.dimen.statistic_text);
        BORDERWIDTH = context.getResources().getDimension(R.dimen.statistic_border);
    }

    private void initialize(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.StatisticView);

        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr)
            {
                // title attribute
                case R.styleable.StatisticView_statisticTitle:
                    title = a.getString(attr);
                    break;
                // number of stacked values
                case R.styleable.StatisticView_statisticValues:
                    // Zero or negative counts fall back to the default of 21.
                    MAX = a.getInt(attr, 21);
                    if (MAX <= 0) {
                        MAX = 21;
                    }
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final int width = getWidth();
        final int height = getHeight();

        canvas.scale(0.8f, 0.8f, width / 2, height / 2);

        final int BORDERWIDTH2 = (int) (BORDERWIDTH/2.0f);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        canvas.drawRect(new Rect(0-BORDERWIDTH2, 0-BORDERWIDTH2, width+BORDERWIDTH2, height+BORDERWIDTH2), paint);

        paint.setColor(Color.parseColor("#888888"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BORDERWIDTH);
        canvas.drawRect(new Rect(0-BORDERWIDTH2, 0-BORDERWIDTH2, width+BORDERWIDTH2, height+BORDERWIDTH2), paint);

        // The title is fitted to a band around the top edge that the 80% scale keeps on screen.
        drawTextInRectangle(canvas, title, 0, (int) (-0.1*height), width, (int) (0.1*height));

        final Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(BaseColor.getBaseColor(getContext()));

        final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(2.0f);
        gridPaint.setColor(Color.parseColor("#33ffffff"));

        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TEXTSIZE);

        int value;
        int counter = 0;
        int y;
        int x;

        float step = 1.0f/(float)MAX;
        float j = 0.0f;

        FontUtil.set(getContext(), "Roboto-Light.ttf", textPaint);

        for (counter = 0; counter <= MAX; counter++) {
            x = (int) (width * j);
            canvas.drawLine(x, 0.0f, x, getHeight(), gridPaint);
            if ((counter == MAX) || (((MAX - counter) % 5) == 0)) {
                value = (-MAX + counter);
                canvas.drawText(""+value+"s", x, (height+5+TEXTSIZE), textPaint);
            }
            j += step;
        }

        for (counter = 0; counter <= 10 ; counter ++) {
            y = (int) (height * ((float) counter/10.0f));
            canvas.drawLine(0.0f, y, getWidth(), y, gridPaint);
            if (counter == 0 || counter == 5 || counter == 10) {
                value = 100 - (counter * 10);
                int topValue = y;
                // Offsets keep the 100% label below the top line, the 0% label above the bottom
                // line, and the 50% label roughly centred on its line.
                if (counter == 10) {
                    topValue -= 5;
                } else if (counter == 0) {
                    topValue += (5+TEXTSIZE);
                } else if (counter == 5) {
                    topValue += (TEXTSIZE/2.0f);
                }
                canvas.drawText(""+String.valueOf(value)+"%", 5.0f, topValue, textPaint);
            }
        }

        final Path p = new Path();
        final Path fill = new Path();

        counter = 0;
        j = 1.0f;

        // Walks from newest (right edge, j = 1) to oldest, at most MAX+1 points. The fill path
        // starts and ends on the bottom edge under the first and last points, so it encloses the
        // area beneath the line.
        while ((counter <= MAX) && (counter < stack.size())) {
            final float val = stack.get(counter);
            x = (int)(width * j);
            // Fraction to screen y: 0.3 on a height of 200 gives 140, since y grows downward.
            y = (int) (height * (1.0f - val));
            if (counter == 0) {
                fill.moveTo(x, height);
                p.moveTo(x, y);
            } else {
                p.lineTo(x, y);
            }
            fill.lineTo(x, y);
            if (counter == stack.size()-1) {
                fill.lineTo(x, height);
            }
            counter++;
            j-=step;
        }

        paint2.setStrokeWidth(STROKEWIDTH);
        paint2.setColor(BaseColor.getBackgroundColor(getContext(), 64));
        canvas.drawPath(fill, paint2);
        paint2.setColor(BaseColor.getBaseColor(getContext()));
        paint2.setStyle(Paint.Style.STROKE);

        canvas.drawPath(p, paint2);
    }

    public void setVal(float val) {
        // Drops the oldest entry before adding once the list exceeds MAX, so it settles at MAX+1
        // entries, one per vertical grid line.
        if (stack.size() > MAX) {
            stack.remove(stack.size()-1);
        }
        stack.add(0, val);
        invalidate();
    }

    protected void drawTextInRectangle(Canvas c, String text, int left, int top, int right, int bottom) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The starting size comes from bottom alone; for the callers' band of -0.1h to 0.1h on a
        // 200-pixel view, bottom is 20 and the first try is 14.
        int fontHeight = (int) (bottom * 0.7);

        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);

        FontUtil.set(getContext(), "Roboto-Light.ttf", mPaint);

        mPaint.setTextSize(fontHeight);

        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // make a copy of the original message
        String textToDraw = new String(text);
        Rect bounds = new Rect();

        // lets make sure we can actually see the message
        int maxSize = right - left;
        int actualSize = maxSize + 1; // trick the following loop to run at least once

        // Now find the fontsize that will do. Go from the top down since we want the largest point size
        // possible that still fits within the view.
        while (maxSize < actualSize ) {
            mPaint.getTextBounds(textToDraw, 0, textToDraw.length(), bounds);
            actualSize = bounds.right - bounds.left;
            if (maxSize < actualSize ) {
                // Each try that is too wide shrinks the size by 20% (14, 11, 8, 6, 4, 3, 2, 1, 0),
                // and reaching 0 ends the loop.
                fontHeight = (int) (fontHeight * 0.8);
            }
            if (fontHeight == 0) break;
            mPaint.setTextSize(fontHeight);
        }

        mPaint.setTextSize(fontHeight);

        FontUtil.set(getContext(), "Roboto-Light.ttf", mPaint);

        // x is the centre when left is 0; with top -20 and bottom 20, the baseline sits at -10
        // plus half the last measured text height.
        c.drawText(textToDraw, (right/2)+left, (bottom/2)+top + ((bounds.bottom-bounds.top)/2), mPaint);
    }

    public void reset() {

        stack.clear();
    }

}
