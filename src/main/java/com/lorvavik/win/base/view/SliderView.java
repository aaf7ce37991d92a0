/*
 * Draws a draggable thumb inside a horizontal or vertical bar and turns finger drags into discrete
 * step callbacks on an AbstractSliderAction. Touch events move pos, the thumb's center in pixels
 * along the slider's axis, and onDraw paints the thumb around pos from a bitmap rendered once and
 * cached. A drag fires positive or negative once the finger has moved more than the stored
 * sensitivity since the last step. On release a DefaultPositionTask eases pos back to the center,
 * and a new press cancels it; any layout change resets pos so the next draw recenters the thumb.
 */
package com.lorvavik.win.base.view;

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
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.win.base.R;
import com.lorvavik.win.base.util.ThemeUtil;

public class SliderView extends View implements View.OnTouchListener,
        View.OnLayoutChangeListener {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final long VIBRATE_TIME = 25l;
    /**
     * Sentinel meaning the thumb has no position yet; onDraw replaces it with defaultPos, and
     * toDefaultPosition sets it again to force a recenter.
     */
    private int pos = -1000000;
    /**
     * Center of the slider along its axis, recomputed on every draw; the return animation eases
     * toward it.
     */
    private int defaultPos = 0;
    /**
     * Thumb image built on the first draw at the thumb's size at that moment, reused afterwards,
     * and released when the view is detached.
     */
    private Bitmap bitmap = null;
    private boolean forceClassicTheme = false;
    private int mode = HORIZONTAL;
    /**
     * Drag coordinate at the press or at the last fired step, from which the next step's distance
     * is measured.
     */
    private int last = -1;
    private String SENSITIVITY = "mouse_scroll_sensitivity";
    Paint paint;
    DefaultPositionTask task;
    private AbstractSliderAction sliderAction;
    private int max = 500;
    public int top = 0;
    public int left = 0;

    private SharedPreferences prefs;

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SliderView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOnTouchListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Only the orientation attribute is read; any value other than the exact string vertical
        // leaves the slider horizontal.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SliderView);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.SliderView_orientation:
                    String v = a.getString(attr);
                    if (v != null && v.equals("vertical")) {
                        mode = SliderView.VERTICAL;
                    }
                    break;
            }
        }
        a.recycle();
        addOnLayoutChangeListener(this);
    }

    public void setSliderAction(AbstractSliderAction sliderAction) {
        this.sliderAction = sliderAction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        top = getTop();
        left = getLeft();

        // The thumb rests at the midpoint of the axis, for example 200 for a 400 px wide
        // horizontal slider.
        if (mode == VERTICAL) {
            defaultPos = h / 2;
        } else {
            defaultPos = w / 2;
        }

        if (pos == -1000000) {
            pos = defaultPos;
        }

        if (isClassicTheme(getContext())) {
            canvas.drawColor(Color.GRAY);
        } else {

            // The non-classic theme fills the view with a derived background tint and outlines its
            // full bounds at the button stroke width.
            canvas.drawColor(BaseColor.getBackgroundFakeColor(getContext(),
                    0.32f));

            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float stroke = getContext().getResources().getDimension(
                    R.dimen.button_stroke);
            this.paint.setStrokeWidth(stroke);
            this.paint.setColor(BaseColor.getBackgroundFakeColor(getContext(), 0.50f));
            this.paint.setStyle(Paint.Style.STROKE);
            RectF r = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRect(r, this.paint);
        }

        // The thumb spans a quarter of the slider's length, is centered on pos, and covers the
        // full cross axis; for width 400 and pos 200 it covers x 150 to 250.
        RectF r = (new RectF(pos - w / 8, 0, pos + w / 8, h));
        if (mode == VERTICAL) {
            r = (new RectF(0, pos - h / 8, w, pos + h / 8));
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        // The bitmap takes the size of the first rect only, and drawBitmap scales it to r on every
        // draw.
        if (bitmap == null) {
            bitmap = getBitmap(r);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, r, paint);
        }
        return;
    }

    private boolean isClassicTheme(Context context) {
        return forceClassicTheme ? true : ThemeUtil
                .isButtonClassicTheme(getContext());
    }

    public void forceClassicTheme() {
        forceClassicTheme = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // A press stops any running return animation so it cannot pull the thumb away from the
        // finger; release or cancel starts a new one.
        if (action == MotionEvent.ACTION_DOWN) {
            cancelTask();
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            toDefaultPositionTask();
        }

        int tmp = (int) event.getX();
        if (mode == VERTICAL) {
            tmp = (int) event.getY();
        }

        // half is half the thumb's length, so clamping pos to the range half to length minus half
        // keeps the whole thumb inside; with width 400, a touch at x 20 gives pos 50 and a touch
        // at x 390 gives 350.
        int half = getWidth() / 8;
        if (mode == VERTICAL) {
            half = getHeight() / 8;
        }
        if (tmp < half) {
            pos = half;
        } else if (mode == HORIZONTAL && tmp > getWidth() - half) {
            pos = getWidth() - half;
        } else if (mode == VERTICAL && tmp > getHeight() - half) {
            pos = getHeight() - half;
        } else {
            pos = tmp;
        }

        postInvalidate();

        if (sliderAction != null) {
            Vibrator myVibrator = (Vibrator) getContext().getSystemService(
                    Context.VIBRATOR_SERVICE);
            // The vertical coordinate is negated so that moving up, like moving right, increases
            // val.
            int val = (int) (mode == HORIZONTAL ? event.getX() : -event.getY());
            if (action == MotionEvent.ACTION_DOWN) {
                sliderAction.touchDown(getContext());
                last = val;
            } else if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                sliderAction.touchUp(getContext());
            } else if (action == MotionEvent.ACTION_MOVE) {
                // With MAX 30 and last 100, val 60 gives diff 40 and fires negative, while val 140
                // gives diff -40 and fires positive; either way last moves to val, so a move event
                // fires at most one step however far the finger jumped.
                int diff = last - (val);
                int MAX = getSensitivity(getContext());
                if (diff > MAX) {
                    sliderAction.negative(getContext());
                    last = val;
                } else if (Math.abs(diff) > MAX) {
                    sliderAction.positive(getContext());
                    last = val;
                }
            }

        }

        return true;
    }

    /**
     * Replaces task with a fresh animation so that cancelTask, called on the next press, stops the
     * latest one.
     */
    public void toDefaultPositionTask() {
        task = new DefaultPositionTask();
        task.execute();
    }

    /**
     * Resetting to the sentinel makes the next draw place the thumb at the current center with no
     * animation.
     */
    public void toDefaultPosition() {
        pos = -1000000;
        postInvalidate();
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Renders the thumb into an ARGB bitmap the size of r: first a filled rounded rectangle in the
     * theme's color, then an embossed rounded rectangle drawn over it through a PaintDrawable
     * whose custom Shape uses its own paint.
     */
    public Bitmap getBitmap(RectF r) {
        int w = (int) r.width();
        int h = (int) r.height();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (isClassicTheme(getContext())) {
            paint.setColor(Color.parseColor("#111111"));
        } else {
            paint.setColor(BaseColor.getBackgroundFakeColor(getContext(), 0.5f));
        }

        RectF rectNormal = new RectF(0, 0, w, h);
        c.drawRoundRect(rectNormal, 5, 5, paint);

        int radius = 5;
        PaintDrawable keyDrawable = new PaintDrawable();
        final RectF rect = new RectF(0, 0, w, h);
        Shape keyShape = new Shape() {

            @Override
            public void draw(Canvas canvas, Paint paint) {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.FILL);
                if (isClassicTheme(getContext())) {
                    p.setColor(Color.parseColor("#33FFFFFF"));
                } else {
                    p.setColor(Color.parseColor("#00FFFFFF"));
                }

                EmbossMaskFilter emf = new EmbossMaskFilter(new float[] {
                        2, 1, 1
                }, .3f, 10, 5);
                p.setMaskFilter(emf);

                canvas.drawRoundRect(rect, radius, radius, p);
            }

        };
        keyDrawable.setShape(keyShape);

        keyDrawable.draw(c);

        return output;
    }

    /**
     * Takes HORIZONTAL or VERTICAL and requests a redraw.
     */
    public void setOrientation(int val) {
        mode = val;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycling frees the cached thumb's pixels, and nulling the field makes the first draw
        // after reattaching build a new one.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        super.onDetachedFromWindow();
    }

    /**
     * Eases pos back toward defaultPos in the background and publishes each intermediate position
     * for onProgressUpdate to apply.
     */
    public class DefaultPositionTask extends MyAsyncTask<Void, Float, Void> {
            
        private final static int STEPS = 25;

        @Override
        protected Void doInBackground(Void... params) {

            float pos_ = pos;
            // Each of the first 24 steps scales the remaining offset by 0.8, and the 25th snaps
            // exactly to defaultPos, with 40 ms between steps for about one second in total; pos
            // 350 and defaultPos 200 give 320, then 296, then 276.8.
            float diff = pos_ - defaultPos;
            float acc = 0.8f;
            float multiplier = 1;
            for (int i = 0; i < STEPS && !isCancelled(); i++) {
                if (i + 1 < STEPS) {
                    multiplier = multiplier * acc;
                    pos_ = diff * multiplier + defaultPos;
                    publishProgress(pos_);
                } else {
                    publishProgress((float) defaultPos);
                }

                try {
                    // Any exception from the sleep, such as an interruption, is ignored; the loop
                    // condition checks isCancelled before each step.
                    Thread.sleep(40);
                } catch (Exception e) {
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            float pos_ = values[0];
            // Updates that arrive after a press has cancelled the task are dropped so they cannot
            // override the finger's position; kept values are truncated to whole pixels.
            if (!isCancelled()) {
                pos = (int) pos_;
                postInvalidate();
            }
        }

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A new size moves the center, so the thumb is reset to be recentered on the next draw.
        toDefaultPosition();
    }

    public int getSensitivity(Context context)
    {
        // The step threshold in pixels is the stored mouse_scroll_sensitivity value, or the
        // slider_sensitivity dimension when none is stored; it is read again on every move event.
        return prefs.getInt(SENSITIVITY, context.getResources().getDimensionPixelSize(R.dimen.slider_sensitivity));
    }

}
