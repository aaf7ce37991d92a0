/*
 * Draws one current value as a bar filling the view from the bottom, with its percentage printed
 * above, reusing StatisticView's border size and text-fitting helper.
 */
package com.lorvavik.remote.win.task.fragment.performance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lorvavik.util.color.BaseColor;

public class StatisticPercentage extends StatisticView {

    private float val = 0.0f;

    public StatisticPercentage(Context context) {
        super(context);
    }

    public StatisticPercentage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatisticPercentage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final int w = getWidth();
        final int h = getHeight();

        // Shrinks drawing to 80% about the centre so the border, drawn half outside the view
        // bounds, and the label above the top edge stay visible.
        canvas.scale(0.8f, 0.8f, w / 2, h / 2);

        final int BORDERWIDTH2 = (int) (BORDERWIDTH/2.0f);

        final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.BLACK);
        fill.setStyle(Paint.Style.FILL);

        canvas.drawRect(
                new Rect(0 - BORDERWIDTH2, 0-BORDERWIDTH2, w + BORDERWIDTH2, h + BORDERWIDTH2),
                fill);

        final Paint base = new Paint(Paint.ANTI_ALIAS_FLAG);
        base.setColor(BaseColor.getBaseColor(getContext()));
        // val is a fraction: 0.25 puts the bar's top three quarters of the way down, at h*0.75.
        int top = (int) (h * (1.0f-val));
        Rect r = new Rect(0, top, w, h);
        canvas.drawRect(r, base);

        fill.setColor(Color.parseColor("#888888"));
        fill.setStyle(Paint.Style.STROKE);
        fill.setStrokeWidth(BORDERWIDTH);
        canvas.drawRect(
                new Rect(0 - BORDERWIDTH2, 0-BORDERWIDTH2, w + BORDERWIDTH2, h + BORDERWIDTH2),
                fill);

        // Rounded up, so 0.421 shows as 43%; the label is fitted into the band from -0.1h to 0.1h
        // around the top edge.
        int percent = (int)Math.ceil(val*100.0f);
        drawTextInRectangle(canvas, ""+percent+"%", 0, (int) (-0.1*h), w, (int) (0.1*h));
    }

    @Override
    public void setVal(float val) {
        this.val = val;
        invalidate();
    }
}
