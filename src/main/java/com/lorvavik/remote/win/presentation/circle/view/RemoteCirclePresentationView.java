/*
 * A circular presentation remote turns drags and taps on a dial into presentation broadcast
 * actions, with two marker arcs that glide back to rest angles after each touch. onTouchEvent
 * records the angle where a volume or time drag starts, and sendCommand turns each further 36
 * degrees of rotation into one step action, or maps direction taps to next, back and rotate
 * actions. onDraw paints the outer time ring, the inner dashed volume ring and the centre content,
 * which shows the presentation timer or a direction icon and fades between the current and
 * previous mode. A background task writes volDegree and timeDegree, which drawing reads, and eases
 * them to their defaults after init and after every touch release. Each new touch down cancels
 * that task.
 */
package com.lorvavik.remote.win.presentation.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvavik.mediaplayer.icon.AbstractIcon;
import com.lorvavik.mediaplayer.icon.AbstractTextIcon;
import com.lorvavik.mediaplayer.icon.BitmapIcon;
import com.lorvavik.mediaplayer.icon.NextIcon;
import com.lorvavik.mediaplayer.icon.PrevIcon;
import com.lorvavik.remote.view.circle.Direction;
import com.lorvavik.remote.view.circle.Mode;
import com.lorvavik.remote.view.circle.RemoteCircleView;
import com.lorvavik.remote.win.presentation.PresentationBroadcast;
import com.lorvavik.remote.win.presentation.PresentationTimer;
import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;

/**
 * Works by overriding the base circle view's command, icon and drawing hooks; degree, mode,
 * oldMode, alpha, alphaOld, radius, t, t2, min and paint are not declared here and come from that
 * base.
 */
public class RemoteCirclePresentationView extends RemoteCircleView {

    /**
     * These are the rest angles the easing task settles on, in degrees clockwise from the top: the
     * volume marker at the top (0) and the time marker at the bottom (180).
     */
    public final static int DEFAULT_VOLUME = 0;
    public final static int DEFAULT_TIME = 180;

    /**
     * Sweep of each marker arc in degrees. angleWidth2 is its half, computed once when the object
     * is built, so both must be changed together to keep the arcs centred on their marker angle.
     */
    public float angleWidth = 60;
    public float angleWidth2 = angleWidth / 2;
    /**
     * The finger must travel this many degrees from startDegree before one step action is sent, so
     * a full turn gives ten steps.
     */
    private static final int THRESHOLD = 36;
    /**
     * Angle where the current step began; -1 means no volume or time drag is being tracked.
     */
    private float startDegree = -1;
    private MoveToStartingPositionTask moveToStartTask = null;

    public RemoteCirclePresentationView(Context context) {
        super(context);
        init(context);
    }

    public RemoteCirclePresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteCirclePresentationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void init(final Context context) {
        // Both markers start away from rest so the easing posted below sweeps them into place: the
        // volume marker from 181 round through 360 to 0, the time marker from 1 up to 180.
        volDegree = 181;
        timeDegree = 1;
        // The Handler binds to the thread that builds this view and runs moveToStartingPosition
        // there half a second after construction.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moveToStartingPosition();
            }
        }, 500);

        // On a long press the TIMER action is broadcast and the view switches to MODE_LONG.
        _longPressed = new Runnable() {
            public void run() {

                PresentationBroadcast.send(context, "com.lorvavik.remote.win.presentation.action.TIMER");

                getLongPressArray();
                setMode(Mode.MODE_LONG);
            }
        };
    }

    @Override
    protected void update() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The base class handles the event first; the cases below then act on the mode and degree
        // fields as they stand after it.
        boolean result = super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch freezes the markers where they are by cancelling any running easing.
                stopMoveToStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing sends the markers back to rest and clears the step origin so the next
                // drag starts fresh.
                moveToStartingPosition();
                startDegree = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first move in a volume or time mode sets the origin; after that
                // sendCommand moves it forward at each step.
                if ((mode == Mode.MODE_TIME ||
                        mode == Mode.MODE_TIME_TOUCH ||
                        mode == Mode.MODE_VOLUME_TOUCH ||
                        mode == Mode.MODE_VOLUME) &&
                        startDegree < 0) {

                    startDegree = degree;
                }
                break;
            default:

        }

        return result;
    }

    @Override
    protected int getLongPressArray() {
        return R.array.circle_presentation_long_array;
    }

    /**
     * Long-press list choices send nothing here; the long press itself already broadcast TIMER in
     * init.
     */
    @Override
    protected void sendCommandLong(Mode mode, int pos) {
    }

    /**
     * Cancels any earlier task first, then starts a new one that eases from the markers' current
     * angles.
     */
    private void moveToStartingPosition() {
        stopMoveToStart();
        moveToStartTask = new MoveToStartingPositionTask();
        moveToStartTask.executeSafe();
    }

    private void stopMoveToStart() {
        if (moveToStartTask != null)
            moveToStartTask.cancel(true);
    }

    @Override
    protected void sendCommand(Mode mode, double val) {

        // Volume and time modes step by rotation. The other modes map directly: click and right
        // send the positive action, left the negative one, up rotates right and down rotates left.
        if (mode == Mode.MODE_TIME ||
                mode == Mode.MODE_TIME_TOUCH ||
                mode == Mode.MODE_VOLUME_TOUCH ||
                mode == Mode.MODE_VOLUME) {

            // Nothing is sent until onTouchEvent has set an origin for this drag.
            if (startDegree >= 0) {

                // The unwrap below works on copies so it never alters the stored angles.
                float degreeTmp = degree, startDegreeTmp = startDegree;

                // Unwrap angles across the 0/360 boundary before comparing them
                if (startDegree + THRESHOLD >= 360 && degree < startDegree) {

                    // Example: startDegree 350 and degree 30 give 350 + 36 ≥ 360 and 30 < 350, so
                    // degreeTmp becomes 390 and the difference is 40, one step forward.
                    if (startDegreeTmp < 180)
                        startDegreeTmp += 360;

                    if (degreeTmp < 180)
                        degreeTmp += 360;

                } else if (startDegree - THRESHOLD < 0 && degree > startDegree) {

                    // Mirror case: startDegree 10 and degree 330 give 10 − 36 < 0 and 330 > 10, so
                    // startDegreeTmp becomes 370 and the difference is −40, one step back.
                    if (startDegreeTmp < 180)
                        startDegreeTmp += 360;

                    if (degreeTmp < 180)
                        degreeTmp += 360;
                }

                // Each step moves the origin to the current angle, so a steady drag sends one
                // action per 36 degrees rather than one per move event.
                if (degreeTmp - startDegreeTmp > THRESHOLD) {
                    startDegree = degree;
                    positive(mode);
                } else if (degreeTmp - startDegreeTmp < -THRESHOLD) {
                    startDegree = degree;
                    negative(mode);
                }
            }

        } else if (mode == Mode.MODE_CLICK)
            positive(mode);
        else if (mode == Mode.MODE_LEFT)
            negative(mode);
        else if (mode == Mode.MODE_RIGHT)
            positive(mode);
        else if (mode == Mode.MODE_UP)
            rotateRight(mode);
        else if (mode == Mode.MODE_DOWN)
            rotateLeft(mode);

    }

    @Override
    protected boolean isPlaybackFile() {
        return false;
    }

    /**
     * Volume modes lower the volume; every other mode that reaches here goes back.
     */
    private void negative(Mode mode) {

        if (mode == Mode.MODE_VOLUME ||
                mode == Mode.MODE_VOLUME_TOUCH) {

            PresentationBroadcast.send(getContext(), "com.lorvavik.remote.win.presentation.action.VOLUME_DOWN");

        } else {
            PresentationBroadcast.send(getContext(), "com.lorvavik.remote.win.presentation.action.BACK");
        }
    }

    /**
     * Volume modes raise the volume; every other mode, including click and right, goes to next.
     */
    private void positive(Mode mode) {
        if (mode == Mode.MODE_VOLUME ||
                mode == Mode.MODE_VOLUME_TOUCH) {

            PresentationBroadcast.send(getContext(), "com.lorvavik.remote.win.presentation.action.VOLUME_UP");

        } else {
            PresentationBroadcast.send(getContext(), "com.lorvavik.remote.win.presentation.action.NEXT");
        }

    }

    private void rotateLeft(Mode mode) {
        PresentationBroadcast.send(getContext(), "com.lorvavik.remote.win.presentation.action.ROTATE_LEFT");
    }

    private void rotateRight(Mode mode) {
        PresentationBroadcast.send(getContext(), "com.lorvavik.remote.win.presentation.action.ROTATE_RIGHT");
    }

    @Override
    protected AbstractIcon getIcon(Direction direction) {

        // Left and right use previous and next icons, and up and down use the fullscreen and
        // minimize bitmaps. Any other direction, including CLICK, falls back to the next icon.
        return direction == Direction.LEFT ?
                new PrevIcon("") :
                direction == Direction.RIGHT ?
                        new NextIcon("") :
                        direction == Direction.UP ?
                                new BitmapIcon(getContext().getString(R.string.fullscreen), R.drawable.ic_action_remote_fullscreen_on):
                                direction == Direction.DOWN ?
                                        new BitmapIcon(getContext().getString(R.string.minimize), R.drawable.ic_action_remote_fullscreen_off):
                                        new NextIcon("");

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layering: outer time ring, then inner volume ring, then centre
        // content on top. Every later draw treats the translated origin as the dial centre.
        update();
        calculate();
        canvas.translate(w2, h2);

        drawTimeProgressBar(canvas);

        drawVolumeProgressBar(canvas);

        drawInsideCircle(canvas);

        if (TEST_PROGRESS_TOUCH) {
            drawTimeProgressTouch(canvas);
            drawVolumeProgressTouch(canvas);
        }

        if (TEST_TOUCH && onTouch)
            drawTesting(canvas);
    }

    @Override
    protected void drawVolumeProgressBar(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(t);
        // Dashes of 2t separated by gaps of t2 make the volume ring dashed. The effect stays on
        // the shared paint until it is cleared below.
        paint.setPathEffect(new DashPathEffect(new float[]{t *2, t2}, 0));
        // The inner ring's rectangle is inset by 2t + t2 from radius on every side.
        rectInner = new RectF(-radius + t *2 + t2,
                -radius + t *2 + t2,
                radius - t *2 - t2,
                radius - t *2 - t2);

        paint.setColor(Color.BLACK);
        canvas.drawCircle(0, 0, innerRadius, paint);
        paint.setColor(BaseColor.getBaseColor(getContext()));
        // Canvas angles start at three o'clock, so subtracting 90 puts marker angle 0 at the top,
        // and subtracting angleWidth2 centres the sweep: volDegree 0 with width 60 draws from −120
        // to −60.
        canvas.drawArc(rectInner,
                volDegree - 90 - angleWidth2,
                angleWidth,
                false,
                paint);

        // The dash effect must be cleared here, or the needle and the later drawing on this paint
        // would be dashed too.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if ((onTouch && mode == Mode.MODE_VOLUME) ||
                mode == Mode.MODE_VOLUME_TOUCH) {

            // The needle runs along the marker angle from r1 = 2·radius − min/2 out to just inside
            // the inner ring, fading in from transparent to the base colour.
            float r1 = (radius - (min / 2 - radius));
            float r2 = radius - t *2;
            float cos = ((float) Math.cos(Math.toRadians(volDegree - 90)));
            float sin = ((float) Math.sin(Math.toRadians(volDegree - 90)));
            lg = new LinearGradient(
                    cos * r1,
                    sin * r1,
                    cos * r2,
                    sin * r2,
                    Color.TRANSPARENT,
                    BaseColor.getBaseColor(getContext()),
                    Shader.TileMode.CLAMP);
            paint.setShader(lg);
            paint.setColor(BaseColor.getBaseColor(getContext()));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(t2);
            canvas.drawLine(cos * r1,
                    sin * r1,
                    cos * r2,
                    sin * r2, paint);

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Clearing the shader keeps the gradient off the following draws that share this
            // paint.
            paint.setShader(null);

        }
    }

    @Override
    protected void drawTimeProgressBar(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(t);

        paint.setColor(Color.BLACK);
        // A black track at radius − t lies under the marker arc, which is drawn on rectOuter.
        canvas.drawCircle(0, 0, radius - t, paint);

        paint.setColor(BaseColor.getBaseColor(getContext()));
        canvas.drawArc(rectOuter,
                timeDegree - 90 - angleWidth2,
                angleWidth,
                false,
                paint);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if ((onTouch && mode == Mode.MODE_TIME) ||
                mode == Mode.MODE_TIME_TOUCH) {

            // The time needle runs from just inside the outer track out to min/2, starting in the
            // base colour and fading to transparent.
            float r1 = (radius - t - t2);
            float r2 = min / 2;
            float cos = ((float) Math.cos(Math.toRadians(timeDegree - 90)));
            float sin = ((float) Math.sin(Math.toRadians(timeDegree - 90)));
            lg = new LinearGradient(
                    cos * r1,
                    sin * r1,
                    cos * r2,
                    sin * r2,
                    BaseColor.getBaseColor(getContext()),
                    Color.TRANSPARENT,
                    Shader.TileMode.CLAMP);
            paint.setShader(lg);
            paint.setColor(BaseColor.getBaseColor(getContext()));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(t2);
            canvas.drawLine(cos * r1,
                    sin * r1,
                    cos * r2,
                    sin * r2, paint);

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setShader(null);

        }


    }


    /**
     * Draws text centred in the box at (left, top) of the given size, as large as the box allows.
     */
    protected void drawText(Canvas canvas, String text, float left, float top, float width, float height, int alpha) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(BaseColor.getBaseColor(getContext()));
        p.setAlpha(alpha);
        p.setTextAlign(Paint.Align.CENTER);
        // Size starts at the box height and shrinks by width/textWidth if the text is too wide:
        // height 40, a box 100 wide and text 125 wide give size 32.
        p.setTextSize(height);
        float textWidth = p.measureText(text);
        if (textWidth > width) {
            p.setTextSize(height * width / textWidth);
        }
        Paint.FontMetrics fm = p.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent from the box middle
        // centres the glyphs vertically on it.
        canvas.drawText(text, left + width / 2, top + height / 2 - (fm.ascent + fm.descent) / 2, p);
    }

    @Override
    protected void drawInsideCircle(Canvas canvas) {

        // The icon box is 0.9·radius wide and 0.7·radius tall around the centre.
        float xKoe = 0.45f;
        float yKoe = 0.35f;
        float x = radius * xKoe;
        float y = radius * yKoe;
        RectF rectInside = new RectF(-x, -y, x, y);
        int a;
        // With heightK 4 the main text box spans the full diameter and runs from −radius/4 to
        // +radius/4, centred on the dial.
        byte heightK = 4;

        // In this block alphaOld is used whenever oldMode is a volume mode, otherwise alpha, so
        // outgoing content fades while incoming content uses the current alpha.
        if (mode == Mode.MODE_VOLUME ||
                oldMode == Mode.MODE_VOLUME ||
                mode == Mode.MODE_VOLUME_TOUCH ||
                oldMode == Mode.MODE_VOLUME_TOUCH) {

            a = alpha;
            if (oldMode == Mode.MODE_VOLUME ||
                    oldMode == Mode.MODE_VOLUME_TOUCH)
                a = alphaOld;

            long timeInSeconds = PresentationTimer.getTimeInSeconds(getContext());

            // Below an hour the whole time goes to timeToText. From an hour on, timeToText gets
            // the minutes and the seconds are drawn as two digits in a smaller box at upper right:
            // 3725 seconds gives timeToText(62) and "05".
            if (timeInSeconds < 3600) {
                drawText(canvas,
                        timeToText(timeInSeconds),
                        -radius,
                        -radius / heightK,
                        radius * 2,
                        radius * 2 / heightK,
                        a);

            } else {
                drawText(canvas,
                        timeToText(timeInSeconds / 60),
                        -radius,
                        -radius / heightK,
                        radius * 2,
                        radius * 2 / heightK,
                        a);

                drawText(canvas,
                        String.format("%02d",timeInSeconds % 60),
                        0,
                        -radius /2 ,
                        radius * 0.9f,
                        radius/heightK,
                        a);
            }


        }

        if (mode == Mode.MODE_CLICK ||
                oldMode == Mode.MODE_CLICK) {

            a = alpha;
            if (oldMode == Mode.MODE_CLICK)
                a = alphaOld;

            getIcon(Direction.CLICK).
                    drawIcon(
                            canvas,
                            getContext(),
                            rectInside,
                            a);
            // Resets the shared paint to opaque after the click icon.
            paint.setAlpha(255);
        }

        if (mode == Mode.MODE_RIGHT ||
                oldMode == Mode.MODE_RIGHT) {

            a = alpha;
            if (oldMode == Mode.MODE_RIGHT)
                a = alphaOld;

            getIcon(Direction.RIGHT).
                    drawIcon(
                            canvas,
                            getContext(),
                            rectInside,
                            a);

        }

        if (mode == Mode.MODE_LEFT ||
                oldMode == Mode.MODE_LEFT) {

            a = alpha;
            if (oldMode == Mode.MODE_LEFT)
                a = alphaOld;

            getIcon(Direction.LEFT).
                    drawIcon(
                            canvas,
                            getContext(),
                            rectInside,
                            a);

        }

        if (mode == Mode.MODE_UP ||
                oldMode == Mode.MODE_UP) {

            a = alpha;
            if (oldMode == Mode.MODE_UP)
                a = alphaOld;

            {
                AbstractIcon icon = getIcon(Direction.UP);
                // A text icon takes the five-argument drawIcon with false as its last argument;
                // any other icon uses the plain overload.
                if (icon instanceof AbstractTextIcon)
                    ((AbstractTextIcon) icon).drawIcon(
                            canvas,
                            getContext(),
                            rectInside,
                            a,
                            false);
                else
                    icon.drawIcon(
                            canvas,
                            getContext(),
                            rectInside,
                            a);
            }
        }

        if (mode == Mode.MODE_DOWN ||
                oldMode == Mode.MODE_DOWN) {

            a = alpha;
            if (oldMode == Mode.MODE_DOWN)
                a = alphaOld;

            {
                AbstractIcon icon = getIcon(Direction.DOWN);
                if (icon instanceof AbstractTextIcon)
                    ((AbstractTextIcon) icon).drawIcon(
                            canvas,
                            getContext(),
                            rectInside,
                            a,
                            false);
                else
                    icon.drawIcon(
                            canvas,
                            getContext(),
                            rectInside,
                            a);
            }

        }

        // The timer also shows in MODE_NONE and MODE_NONE2, not just in the time modes.
        if (mode == Mode.MODE_TIME ||
                oldMode == Mode.MODE_TIME ||
                mode == Mode.MODE_TIME_TOUCH ||
                oldMode == Mode.MODE_TIME_TOUCH ||
                mode == Mode.MODE_NONE ||
                oldMode == Mode.MODE_NONE ||
                mode == Mode.MODE_NONE2 ||
                oldMode == Mode.MODE_NONE2) {

            a = alpha;
            // Fade out only when leaving this group for a mode outside it.
            if ((oldMode == Mode.MODE_TIME ||
                    oldMode == Mode.MODE_TIME_TOUCH ||
                    oldMode == Mode.MODE_NONE ||
                    oldMode == Mode.MODE_NONE2) && (
                    mode != Mode.MODE_TIME &&
                            mode != Mode.MODE_TIME_TOUCH &&
                            mode != Mode.MODE_NONE &&
                            mode != Mode.MODE_NONE2)) {
                a = alphaOld;
            }

            // Moving between modes inside the group, or any fling, keeps the timer fully opaque
            // instead of fading.
            if ((mode == Mode.MODE_TIME ||
                    mode == Mode.MODE_TIME_TOUCH ||
                    mode == Mode.MODE_NONE ||
                    mode == Mode.MODE_NONE2) && (
                    oldMode == Mode.MODE_TIME ||
                            oldMode == Mode.MODE_TIME_TOUCH ||
                            oldMode == Mode.MODE_NONE ||
                            oldMode == Mode.MODE_NONE2) ||
                    mode == Mode.MODE_FLING ||
                    oldMode == Mode.MODE_FLING)
                a = 255;

            long timeInSeconds = PresentationTimer.getTimeInSeconds(getContext());

            if (timeInSeconds < 3600) {
                drawText(canvas,
                        timeToText(timeInSeconds),
                        -radius,
                        -radius / heightK,
                        radius * 2,
                        radius * 2 / heightK,
                        a);

            } else {
                drawText(canvas,
                        timeToText(timeInSeconds / 60),
                        -radius,
                        -radius / heightK,
                        radius * 2,
                        radius * 2 / heightK,
                        a);
                drawText(canvas,
                        String.format("%02d",timeInSeconds % 60),
                        0,
                        -radius /2 ,
                        radius * 0.9f,
                        radius/heightK,
                        a);
            }
        }
    }

    /**
     * Eases volDegree and timeDegree to their defaults off the UI thread, asking for a redraw
     * after each step.
     */
    private class MoveToStartingPositionTask extends MyAsyncTask<Void, Void, Void> {

        private static final int STEPS = 25;

        @Override
        protected Void doInBackground(Void... params) {

            float volTo = DEFAULT_VOLUME;
            float timeTo = DEFAULT_TIME;

            float vol = volDegree - volTo;
            float time = timeDegree - timeTo;
            // Above 180 the volume marker takes the short way round through 360: volDegree 300
            // gives an offset of −60, so it passes −48, −38.4 and so on up to 0.
            if (volDegree > 180)
                vol = -(volTo - volDegree + 180 + 180);

            // Each step keeps 80% of the remaining offset. After 25 steps about 0.004 of it is
            // left, reached in about one second at 40 ms per step.
            float s = 0.8f, k = 1f;

            // The loop checks isCancelled before every step, so a touch down stops the markers at
            // the last value written.
            for (int i = 0; i < STEPS && !isCancelled(); i++) {
                k = k * s;
                volDegree = vol * k + volTo;
                timeDegree = time * k + timeTo;

                publishProgress();

                try {
                    // An exception from sleep, such as an interrupt, is ignored, and the loop
                    // condition decides whether to continue.
                    Thread.sleep(40);
                } catch (Exception e) {
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // postInvalidate may be called from any thread and schedules onDraw with the updated
            // angles.
            postInvalidate();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Snaps to the exact rest angles, removing the small offset the easing leaves.
            volDegree = DEFAULT_VOLUME;
            timeDegree = DEFAULT_TIME;

            postInvalidate();
        }
    }
}
