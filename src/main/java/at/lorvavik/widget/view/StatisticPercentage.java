/*
 * Draws a value from 0 to 1 as a bar rising from the bottom, framed by a gray border and labelled
 * with the percentage. The canvas is first shrunk to 80% around its center, which leaves room for
 * the border drawn just outside the view's edges and for the label. setVal stores the value and
 * requests the redraw.
 */
package at.lorvavik.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import lorvavik.remote.win.lite.R;

public class StatisticPercentage extends StatisticView
{
    private float val = 0;

    // ----------------------------------------------------------------------

    public StatisticPercentage(Context context)
    {
        super(context);
    }

    public StatisticPercentage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StatisticPercentage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // ----------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();

        // Scaling around the center leaves a 10% margin on each side, where the outer border and
        // the label can appear.
        canvas.scale(0.8f, 0.8f, w/2, h/2);

        Paint paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getContext().getResources().getColor(R.color.STATISTICCOLOR));

        // The bar top is placed at the fraction val up from the bottom. Example: height 200 and
        // val 0.25 give top 150, so the bar covers the bottom 50 pixels.
        int top = (int) (h * (1 - val));

        Rect r = new Rect(0, top, w, h);
        canvas.drawRect(r, paint);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(Color.parseColor("#888888"));

        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(BORDERWIDTH);
        // The stroke is centered on the rectangle's edge, so growing the rectangle by half the
        // width puts the whole border outside the content area.
        int BORDERWIDTH2 = (int) (BORDERWIDTH/2f);
        canvas.drawRect(new Rect(0-BORDERWIDTH2, 0-BORDERWIDTH2, w+BORDERWIDTH2, h+BORDERWIDTH2), paint1);

        // Rounded up, so 0.25 gives "25%" and any fraction above zero shows at least 1%.
        int p = (int) Math.ceil(val*100);
        drawTextInRectangle(canvas, p + "%", 0, (int) (-0.1*h), w, (int) (0.1*h));
    }

    // ----------------------------------------------------------------------

    @Override
    public void setVal(float val)
    {
        // Not clamped: a value above 1 puts the bar top above the view, and a negative value puts
        // it below.
        this.val = val;
        invalidate();
    }
}
