/*
 * Shows a knob on a gray track that follows the finger and springs back to the middle when
 * released, turning the drag into step callbacks on an AbstractSliderAction. onTouch clamps the
 * knob position and reports down and up. On each move it fires prev or next once the drag since
 * the last fired position exceeds the scroll sensitivity preference. Releasing starts a
 * DefaultPositionTask that eases pos back to defaultPos over about a second, and a new press
 * cancels it. onDraw derives defaultPos from the view size and draws a cached knob bitmap at pos;
 * the bitmap is freed on detach.
 */
package at.lorvavik.widget.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import at.lorvavik.dialog.util.MyAsyncTask;

import lorvavik.remote.win.lite.R;

public class SliderView extends View implements View.OnTouchListener
{
    /** position at which the last slide action was fired */
    private int                  last    = -1;
    /** current state */
    private int                  pos     = -1000000;
    /** autodetected default position --> idle */
    private int                  defaultPos = 0;
    /** cached slider bitmap */
    private Bitmap               bitmap = null;
    /** value helps for drawing the different shapes */
    private int                  mode    = 0;

    /** helper for internal usage of automatic slider move back */
    DefaultPositionTask   task;

    /** handle the sliding actions / callbacks */
    private AbstractSliderAction sliderAction;

    /** constants for identifying the mode */
    public static final int      HORIZONTAL = 0;
    public static final int      VERTICAL = 1;

    private SharedPreferences    prefs;
    /**
     * Preference key read on every move event; the threshold is 25 pixels when the preference is
     * unset.
     */
    private String               SENSITIVITY = "mouse_scroll_sensitivity";

    private int                  max = 500;

    /**
     * top and left are refreshed from getTop and getLeft on every draw.
     */
    public int top  = 0;
    public int left = 0;

    // ----------------------------------------------------------------------

    public SliderView(Context context)
    {
        super(context);
        init(context, null);
    }

    public SliderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        setOnTouchListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // When attrs is null, as from the one-argument constructor, no indexes come back and the
        // defaults stay.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SliderView);

        int N = typedArray.getIndexCount();

        for(int i = 0; i < N; i++)
        {
            int attr = typedArray.getIndex(i);

            switch(attr)
            {
            case R.styleable.SliderView_orientation:
                String orientation = typedArray.getString(attr);

                // Only the exact string "vertical" switches the mode; any other value, or no
                // attribute, keeps HORIZONTAL.
                if(orientation != null)
                    if(orientation.equals("vertical"))
                        mode = VERTICAL;

                break;
            }
        }

        // Returns the TypedArray to the framework's pool; it must not be used after this.
        typedArray.recycle();
    }

    // ----------------------------------------------------------------------

    public void setSliderAction(AbstractSliderAction sliderAction)
    {
        this.sliderAction = sliderAction;
    }

    // ----------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();
        
        top = getTop();
        left = getLeft();

        // The idle spot is the middle of the slide axis, recomputed on each draw so it follows
        // size changes.
        if(mode == VERTICAL)
            defaultPos = h / 2;
        else
            defaultPos = w / 2;

        // The sentinel means nothing has placed the knob yet, so the first draw centers it.
        if(pos == -1000000)
            pos = defaultPos;
        
        // draw whole view surface ...
        canvas.drawColor(Color.GRAY);

        // The knob spans a quarter of the view along the slide axis and the full cross axis.
        // Example: horizontal, 400 wide and pos 200 give a knob from 150 to 250.
        RectF r = new RectF(pos - w / 8, 0, pos + w / 8, h);

        if(mode == VERTICAL)
            r = new RectF(0, pos - h / 8, w, pos + h / 8);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);

        // The bitmap is built once at the first draw's knob size and stretched into r on later
        // draws; it is rebuilt only after onDetachedFromWindow clears it.
        if(bitmap == null)
        {
            bitmap = getBitmap(r);
        }

        if(bitmap != null)
            canvas.drawBitmap(bitmap, null, r, paint);
    }

    // ----------------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();

        // A new press stops any return animation so the knob follows the finger; a release starts
        // one.
        if(action == MotionEvent.ACTION_DOWN)
            cancelTask();
        else if(action == MotionEvent.ACTION_UP)
            toDefaultPosition();

        int tmp = (int) event.getX();

        if(mode == VERTICAL)
            tmp = (int) event.getY();

        // Half the knob length, used to clamp pos so the whole knob stays inside the view.
        // Example: width 400 gives 50, so a touch at 20 puts pos at 50 and a touch at 390 puts it
        // at 350.
        int half = getWidth() / 8;

        if(mode == VERTICAL)
            half = getHeight() / 8;

        // check if we are out of range
        if(tmp < half)
        {
            pos = half;
        }
        else if(mode == HORIZONTAL && tmp > getWidth() - half)
        {
            pos = getWidth() - half;
        }
        else if(mode == VERTICAL && tmp > getHeight() - half)
        {
            pos = getHeight() - half;
        }
        else
        {
            pos = tmp;
        }

        postInvalidate();

        if(sliderAction != null)
        {
            // Callbacks use the raw, unclamped coordinate. y is negated so that in both
            // orientations a smaller val means moving left or down.
            int val = (int) (mode == HORIZONTAL ? event.getX() : -event.getY());

            if(action == MotionEvent.ACTION_DOWN)
            {
                sliderAction.down(getContext());
                last = val;
            }
            else if(action == MotionEvent.ACTION_UP)
            {
                sliderAction.up(getContext());
            }
            else if(action == MotionEvent.ACTION_MOVE)
            {
                // last is the coordinate where a callback last fired. Example: with sensitivity 25
                // and last 200, moving to x 170 gives diff 30, fires prev and sets last to 170,
                // while moving instead to 230 gives -30 and fires next. One move event fires at
                // most one callback however far it travels.
                int diff = last - val;
                int MAX = prefs.getInt(SENSITIVITY, 25);

                if(diff > MAX)
                {
                    sliderAction.prev(getContext());
                    last = val;
                }
                else if(Math.abs(diff) > MAX)
                {
                    sliderAction.next(getContext());
                    last = val;
                }
            }
        }

        return true;
    }

    /**
     * moves the slider automatically back to the initial position
     */
    public void toDefaultPosition()
    {
        // Each release creates a new task and keeps only the newest in task, which is the one
        // cancelTask acts on.
        task = new DefaultPositionTask();
        task.execute();
    }

    /**
     * cancel the background task for moving the slider automatically back to
     * the initial position
     */
    public void cancelTask()
    {
        if(task != null)
            task.cancel(true);
    }

    /**
     * draws the slider bitmap ...
     */
    public Bitmap getBitmap(RectF r)
    {
        final int w = (int) r.width();
        final int h = (int) r.height();

        // Sized to the knob rectangle passed in; a rectangle less than one pixel wide or tall
        // makes createBitmap throw.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(output);

        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#111111"));

        // draw the whole background
        c.drawRoundRect(new RectF(0, 0, w, h), 5, 5, paint);

        // The relief layer is drawn by a PaintDrawable with a custom Shape onto the same canvas,
        // on top of the dark background.
        PaintDrawable keyDrawable = new PaintDrawable();

        Shape keyShape = new Shape()
        {
            @Override
            public void draw(Canvas canvas, Paint paint)
            {
                // draw the drawable and effect as two layers
                Paint pp = new Paint();
                pp.setAntiAlias(true);
                pp.setStyle(Paint.Style.FILL);
                pp.setColor(Color.parseColor("#33FFFFFF"));

                // Light from direction (2,1,1) with ambient 0.3, specular 10 and blur radius 5
                // gives the translucent white layer its raised look.
                EmbossMaskFilter emf = new EmbossMaskFilter(new float[] { 2, 1, 1 }, 0.3f, 10, 5);

                pp.setMaskFilter(emf);

                canvas.drawRoundRect(rectNormal, 5, 5, pp);
            }

            // The field initializer runs when the anonymous Shape is created, before draw can use
            // it.
            final RectF rectNormal = new RectF(0, 0, w, h);
        };

        keyDrawable.setShape(keyShape);
        keyDrawable.draw(c);

        return output;
    }

    /**
     * set the preferred direction for the slider
     */
    public void setOrientation(int val)
    {
        // Takes HORIZONTAL or VERTICAL; the idle spot and knob rectangle follow the new axis on
        // the next draw.
        mode = val;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Frees the pixel memory; setting the field to null makes the next onDraw build a fresh
        // bitmap if the view is attached again.
        if(bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();

        bitmap = null;

        super.onDetachedFromWindow();
    }

    // ----------------------------------------------------------------------

    public class DefaultPositionTask extends MyAsyncTask<Void, Float, Void>
    {
        /**
         * Twenty-five steps 40 ms apart take about one second.
         */
        private static final int STEPS = 25;

        @Override
        protected Void doInBackground(Void... params)
        {
            // Starts from wherever the knob is when the background work begins.
            float pos = SliderView.this.pos;

            float difference = pos - defaultPos;

            // Each step keeps 80% of the remaining offset. Example: pos 350, defaultPos 200 and
            // difference 150 give 320, 296, 276.8 and so on. The last step publishes defaultPos
            // exactly, because the decay alone never reaches it.
            float speed = 0.8f;
            float multiplier = 1f;

            for(int i = 0; i < STEPS && !isCancelled(); i++)
            {
                if(i + 1 == STEPS)
                {
                    publishProgress((float) defaultPos);
                }
                else
                {
                    multiplier *= speed;
                    publishProgress(difference * multiplier + defaultPos);
                }

                try
                {
                    Thread.sleep(40);
                }
                catch(Exception e){}
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Float... values)
        {
            // Runs on the UI thread; the value is truncated to a whole pixel.
            float pos = values[0];

            if(!isCancelled())
            {
                SliderView.this.pos = (int) pos;
                SliderView.this.postInvalidate();
            }
        }
    }
}
