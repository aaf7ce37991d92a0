/*
 * Draws a scrolling percentage graph. setVal pushes a value between 0 and 1 onto the front of a
 * bounded list and asks for a redraw. onDraw plots that list from the right edge leftwards, over a
 * grid labeled in seconds and percent, with a translucent area under the line. The constructors
 * read the sample count and the title from XML attributes, and the line, text and border sizes
 * from resources.
 */
package at.lorvavik.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import lorvavik.remote.win.lite.R;

import java.util.ArrayList;
import java.util.List;

public class StatisticView extends View
{
    /**
     * These sizes are static, so every instance shares them. Each constructor overwrites all three
     * from resources through initStrokes.
     */
    protected static float STROKEWIDTH = 6;
    protected static float BORDERWIDTH = STROKEWIDTH;
    protected static float TEXTSIZE = 20;

    private List<Float> stack = new ArrayList<Float>();
    /**
     * This is the number of steps along the time axis. The grid gets MAX + 1 vertical lines, and
     * setVal keeps at most MAX + 1 samples, one per line.
     */
    private int MAX = 21;
    private String title = "not tile";


    /**
     * Built from code, the view has no attributes, so title and MAX keep their field defaults.
     */
    public StatisticView(Context context)
    {
        super(context);

        initStrokes(context);
    }

    public StatisticView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context, attrs);
        initStrokes(context);
    }

    public StatisticView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context, attrs);
        initStrokes(context);
    }

    private void initStrokes(Context context)
    {
        STROKEWIDTH = context.getResources().getDimension(R.dimen.statistic_line);
        TEXTSIZE = context.getResources().getDimension(R.dimen.statistic_text);
        BORDERWIDTH = context.getResources().getDimension(R.dimen.statistic_border);
    }

    /**
     * Only the attributes present in the XML are visited. A non-positive sample count falls back
     * to 21, which keeps 1.0f / MAX in onDraw finite.
     */
    private void initialize(Context ctx, AttributeSet attrs)
    {
        TypedArray attributes = ctx.obtainStyledAttributes(attrs,
                R.styleable.StatisticView);

        final int n = attributes.getIndexCount();

        for (int i = 0; i < n; i++)
        {
            int attr = attributes.getIndex(i);
            switch (attr)
            {
                case R.styleable.StatisticView_statisticTitle:
                    title = attributes.getString(attr);
                    break;
                case R.styleable.StatisticView_statisticValues:
                    MAX = attributes.getInt(attr, 21);
                    if(MAX <=0) MAX = 21;
                    break;
                default:
                    break;
            }
        }
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int width = getWidth();
        final int height = getHeight();
        // Everything shrinks about the center, leaving margins where the border, the title at
        // negative y and the axis labels below height are drawn. With height 200, y = -20 lands at
        // 100 + (-120 * 0.8) = 4 on screen.
        canvas.scale(0.9f, 0.8f, width / 2, height / 2);
        canvas.drawColor(Color.BLACK);

        // draw a rectangle over the hole widget
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#888888"));
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(BORDERWIDTH);
        // The stroke is centered on the rectangle's edges, so pushing them out by half the border
        // width puts its inner edge on the view bounds.
        int BORDERWIDTH2 = (int) (BORDERWIDTH / 2);
        canvas.drawRect(new Rect(0 - BORDERWIDTH2, 0 - BORDERWIDTH2, width + BORDERWIDTH2, height + BORDERWIDTH2), paint);

        // draw the headline
        drawTextInRectangle(canvas, title, 0, (int) (-0.1 * height), width,
                (int) (0.1 * height));

        /////////////
        // DATA LINE
        /////////////
        // generate the path
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(getContext().getResources().getColor(
                R.color.STATISTICCOLOR));

        // create the grid lines
        Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
        grid.setColor(Color.parseColor("#444444"));

        // archive color
        Paint archive = new Paint(Paint.ANTI_ALIAS_FLAG);
        archive.setColor(Color.WHITE);
        archive.setTextSize(TEXTSIZE);

        float fract = 1.0f / MAX;
        float x = 0;
        for (int i = 0; i <= MAX; i++)
        {
            int actx = (int) (width * x);
            canvas.drawLine(actx, 0, actx, getHeight(), grid);

            // Lines are labeled every fifth step counted from the right, with offset i - MAX. With
            // MAX 21 this gives -20s, -15s, -10s, -5s and 0s at i = 1, 6, 11, 16 and 21.
            if (i == MAX || (MAX - i) % 5 == 0)
            {
                int r = -MAX + i;
                canvas.drawText(r + "s", actx, height + 5 + TEXTSIZE, archive);
            }
            x += fract;
        }

        for (int i = 0; i <= 10; i++)
        {
            int y = (int) (height * (i / 10.0f));
            canvas.drawLine(0, y, getWidth(), y, grid);

            // Only 100%, 50% and 0% are labeled. The offsets put the top label below its line,
            // center the middle one and lift the bottom one 5 pixels.
            if (i == 0 || i == 5 || i == 10)
            {
                int r = 100 - i * 10;
                int dy = y;
                if (i == 10)
                    dy -= 5;
                else if (i == 0)
                    dy += TEXTSIZE + 5;
                else if (i == 5)
                    dy += TEXTSIZE / 2;
                canvas.drawText(r + "%", 5, dy, archive);
            }
        }

        Path path = new Path();
        Path fill = new Path();

        // Plotting starts at the right edge because index 0 is the newest value, and each older
        // sample steps one fract to the left.
        x = 1;
        for (int i = 0; i <= MAX; i++)
        {
            if (i >= stack.size())
                break;

            float val = stack.get(i);

            int actx = (int) (width * x);
            // A value of 1 maps to the top and 0 to the bottom; with height 200, 0.25 gives y =
            // 150.
            int y = (int) (height * (1 - val));

            if (i == 0)
            {
                // The fill outline starts on the bottom under the first point and drops back down
                // under the last, enclosing the area below the line.
                fill.moveTo(actx, height);
                path.moveTo(actx, y);
            }
            else
                path.lineTo(actx, y);
            fill.lineTo(actx, y);

            // cose off the fill array
            if (i == stack.size() - 1)
            {
                fill.lineTo(actx, height);
            }
            // This runs while p still has the fill style, so each sample gets a solid dot.
            canvas.drawCircle(actx, y, STROKEWIDTH, p);
            x -= fract;
        }

        p.setStrokeWidth(STROKEWIDTH);
        p.setColor(getContext().getResources().getColor(
                R.color.STATISTICCOLOR_TRANSPARENT));
        // The translucent area is drawn first, so the line stroked next stays on top.
        canvas.drawPath(fill, p);

        p.setColor(getContext().getResources().getColor(
                R.color.STATISTICCOLOR));
        p.setStyle(Style.STROKE);
        canvas.drawPath(path, p);
    }

    /**
     * Set Value of the actual time, parameter between 0 or 0%, and 1 for 100%.
     */
    public void setVal(float val)
    {
        // The oldest entry is dropped only once the list exceeds MAX, so after the add it settles
        // at MAX + 1 values.
        if (stack.size() > MAX)
        {
            stack.remove(stack.size() - 1);
        }
        stack.add(0, val);
        this.invalidate();
    }

    /**
     * Draws the textbox.
     */
    protected void drawTextInRectangle(Canvas c, String string, int left,
            int top, int right, int bottom)
    {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int fontHeight = (int) (bottom * 0.7);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Style.FILL);
        mPaint.setTextSize(fontHeight);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String textToDraw = new String(string);
        Rect bounds = new Rect();

        // decrease the fontsize till the typeface fits inside the
        // range.
        int maxSize = right - left;
        int actualSize = 1 + maxSize;
        // The size shrinks by 20% per pass, truncated to an int (14, 11, 8, ...), until the
        // measured width fits right - left or the size reaches 0.
        while (maxSize < actualSize)
        {
            mPaint.getTextBounds(textToDraw, 0, textToDraw.length(), bounds);
            actualSize = bounds.right - bounds.left;
            if (maxSize < actualSize)
                fontHeight *= 0.8;
            if (fontHeight == 0)
                break;

            mPaint.setTextSize(fontHeight);
        }

        mPaint.setTextSize(fontHeight);
        // With centered alignment the text sits at right / 2 + left. The baseline goes half the
        // text height below the middle of top and bottom.
        c.drawText(textToDraw, right / 2 + left, bottom / 2
                + top + (bounds.bottom - bounds.top) / 2, mPaint);
    }

    public void reset()
    {
        // No invalidate is called here, so the emptied graph shows only at the next redraw.
        stack.clear();
    }
}
