/*
 * Draws a pie chart of a fixed list of six values and lets the user tap a slice to make it pop
 * outward. onDraw sizes the pie from the view, sweeps each value's share of 360 degrees clockwise
 * from the top, and shifts the selected slice outward by selecteDist. onTouch hit-tests the
 * release point with getAction, which measures the angle from the top in the same way. It then
 * starts a SelectTask that grows selecteDist on a background thread and requests redraws.
 * SELECTED, selecteDist and task are shared by the touch handler, the animation and drawing.
 */
package at.lorvavik.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import at.lorvavik.dialog.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View implements View.OnTouchListener
{
    /**
     * Slice colours, used in order; the slice index wraps at this list's size.
     */
    private static final List<Integer> color = new ArrayList<Integer>()
    {
        {
            add(Color.parseColor("#009900"));
            add(Color.parseColor("#990000"));
            add(Color.parseColor("#000099"));
            add(Color.parseColor("#999900"));
            add(Color.parseColor("#990099"));
            add(Color.parseColor("#009999"));
        }
    };

    /**
     * Chart data; only the ratios matter, since each slice gets val / sum of 360 degrees.
     */
    private List<Float>           values = new ArrayList<Float>()
    {
        {
            add(100f);
            add(210f);
            add(127f);
            add(280f);
            add(170f);
            add(50f);
        }
    };

    private int radius = 250;
    private int x2     = 250;
    private int y2     = 250;

    /**
     * Index of the popped-out slice, or -1 for none; onTouch sets it from getAction.
     */
    int         SELECTED = -1;

    SelectTask  task;

    /**
     * Furthest the selected slice moves out, in pixels; onDraw shrinks the radius by twice this so
     * the moved slice stays inside the view.
     */
    int         MAX_DIST = 30;
    /**
     * Current outward offset of the selected slice; SelectTask writes it and onDraw reads it.
     */
    int         selecteDist = 0;

    // ----------------------------------------------------------------------

    public PieChartView(Context context)
    {
        super(context);
        setOnTouchListener(this);
    }

    public PieChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    // ----------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();

        x2 = w / 2;
        y2 = h / 2;

        // The radius is the smaller half-dimension minus 2*MAX_DIST. Example: a 400x300 view gives
        // center (200,150) and radius 150-60 = 90.
        radius = x2;

        if(y2 < x2)
            radius = y2;

        radius -= MAX_DIST * 2;

        canvas.scale(1, 1, w / 2, h / 2);

        float sum = 0f;

        for(float val : values)
        {
            sum += val;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(8);
        // In Canvas angles -90 degrees points straight up, so the first slice starts at the top
        // and the slices run clockwise.
        float startDegree = -90;

        int count = 0;

        for(float val : values)
        {
            // ------------------------------------------------------------------

            float degree = val / sum * 360;

            // Each slice is pushed along its bisector: 2 pixels for an unselected slice, which
            // leaves a thin gap, and selecteDist for the selected one. Example: the six values sum
            // to 937, so the first slice sweeps 100/937*360 ≈ 38.4 degrees and its bisector points
            // at -90+19.2 = -70.8 degrees.
            double rad = Math.toRadians(startDegree + degree / 2);
            double cos = Math.cos(rad);
            double sin = Math.sin(rad);
            int distance = 2;

            if(count == SELECTED)
            {
                distance = selecteDist;
            }

            int cx = (int) ((distance) * cos - 0.5);
            int cy = (int) ((distance) * sin - 0.5);

            int clrId = count;

            paint.setColor(color.get(clrId));
            paint.setStyle(Paint.Style.FILL);
            // The arc's bounding square is the pie square moved by (cx, cy); useCenter true draws
            // a filled wedge.
            canvas.drawArc(new RectF(x2 - radius + cx, y2 - radius + cy, x2 + radius + cx, y2 + radius + cy),
                    startDegree, degree, true, paint);

            // ------------------------------------------------------------------

            startDegree += degree;

            // count serves both as the colour index and as the index compared with SELECTED.
            count++;
            count %= color.size();
        }
    }

    // ----------------------------------------------------------------------

    private void drawLine(Canvas canvas, float degree, int x2, int y2, int da, int db, Paint paint)
    {
        double rad = Math.toRadians(degree + -90);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);

        int x_a = (int) (da * cos - 0.5) + x2;
        int y_a = (int) (da * sin - 0.5) + y2;

        int x_b = (int) (db * cos + 0.5) + x2;
        int y_b = (int) (db * sin + 0.5) + y2;

        canvas.drawLine(x_a, y_a, x_b, y_b, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only a release selects a slice; down and move events are consumed without effect.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            if(task != null)
            {
                // Sets the polled flag as well as cancelling, so the old loop stops publishing
                // offsets before the new task starts.
                task.cancel = true;
                task.cancel(true);
            }

            // Resets the offset so the previously selected slice snaps back before the new
            // selection is drawn.
            selecteDist = 0;
            invalidate();

            SELECTED = getAction(event.getX(), event.getY());

            if(SELECTED >= 0)
            {
                // start anim
                task = new SelectTask();
                task.executeSafe();
            }
        }
        // Returns true so the view keeps receiving the rest of each gesture.
        return true;
    }

    public int getAction(float x, float y)
    {
        float c = x2 - x;
        float d = y2 - y;
        // Distance from the pie center; points at or beyond radius give -1. The check ignores the
        // selected slice's outward shift.
        float distance = (float) Math.sqrt(Math.pow(c, 2) + Math.pow(d, 2));

        if(distance < radius)
        {
            // asin gives the elevation above the horizontal, positive above the center. The
            // quadrant branches turn it into a clockwise angle from the top, matching how onDraw
            // lays out slices. Example: a tap 50 px right of and 50 px above the center gives
            // asin(50/70.7) = 45, and the top-right branch gives 90-45 = 45 degrees.
            float angle = (float) Math.asin(d / distance);
            angle = (float) Math.toDegrees(angle);

            if(x < x2 && y < y2) // top left
            {
                angle += 270;
            }
            else if(x > x2 && y < y2) // top right
            {
                angle = 90 - angle;
            }
            else if(x < x2 && y > y2) // bottom left
            {
                angle = 90 - Math.abs(angle) + 180;
            }
            else
            // bottom right
            {
                angle = Math.abs(angle) + 90;
            }

            angle %= 360;

            float sum = 0f;

            // The sum is recomputed so the slice angles match the ones onDraw used.
            for(float val : values)
            {
                sum += val;
            }

            float startDegree = 0;

            int i = 0;

            for(float val : values)
            {
                float degree = val / sum * 360;

                // The bounds are strict, so a touch exactly on a slice edge selects nothing.
                // Continuing the example, 45 degrees lies after slice 0 (0 to 38.4) and inside
                // slice 1 (38.4 to 119.1), so index 1 is returned.
                if(angle < startDegree + degree && angle > startDegree)
                {
                    return i;
                }

                startDegree += degree;

                i++;
            }
        }

        return -1;
    }

    // Async Tasks

    public class SelectTask extends MyAsyncTask<Void, Integer, Void>
    {
        /**
         * onTouch and onCancelled set this flag, which the loop polls to stop early.
         */
        private volatile boolean cancel = false;

        @Override
        protected void onCancelled()
        {
            cancel = true;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Runs on the UI thread; the published value is ignored because onDraw reads
            // selecteDist directly.
            PieChartView.this.invalidate();
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            selecteDist = 0;

            float acc = 1;
            float accTest = 0.90f;

            // Twenty steps 40 ms apart take about 0.8 s. acc shrinks by 0.9 each step, so the
            // offset eases out toward MAX_DIST without reaching it. With MAX_DIST 30 the first
            // steps give 0, 3 and 5, and the last gives 25 (30 - 30*0.9^19 ≈ 25.9, truncated).
            for(int i = 0; i < 20; i++)
            {
                selecteDist = (int) (MAX_DIST - MAX_DIST * acc);
                
                if(!cancel)
                    publishProgress(selecteDist);
                
                acc *= accTest;

                try
                {
                    // An interrupt from cancel(true) ends the sleep early, and the flag check
                    // below then stops the loop.
                    Thread.sleep(40);

                }
                catch(Exception e){}
                
                if(cancel)
                    break;
            }

            return null;
        }
    }

}
