/*
 * Paints a ring-shaped radial gradient with zigzag bands leading out of it on both sides. The
 * layout depends on orientation: in a view wider than it is tall, the ring sits at (5w/8, h/2)
 * with horizontal bands to its left and right; otherwise it sits at (w/2, 5h/8) with vertical
 * bands above and below. onDraw calls initVals first on every pass, so step and halfStep match the
 * current size before any path coordinate uses them. Both fills share one paint, with its shader
 * swapped per fill and cleared at the end.
 */
package com.lorvavik.remote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import at.lorvavik.remote.R;

import com.lorvavik.util.color.BaseColor;

public class StartupSwipeView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * initVals overwrites these starting values before each draw. radius is used only to derive
     * step; the ring itself uses half the shorter side.
     */
    private float radius = 4;
    private float step = 2;
    private float halfStep = step / 2;

    public StartupSwipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public StartupSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartupSwipeView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        initVals();

        // select colors
        int black = getContext().getResources().getColor(R.color.black_startup_transparent);
        int color = BaseColor.getBaseColor(getContext());
        int color40p = BaseColor.getBackgroundColor(getContext(), 153);

        // A square view, where h equals w, takes the else branch.
        if (h < w) {
            // draw gradient
            RadialGradient gradient = new RadialGradient(w * 5 / 8, h / 2, h / 2,
                    new int[] { Color.TRANSPARENT, Color.TRANSPARENT, color, black, color, black },
                    new float[] { 0.f, 0.65f, 0.7f, 0.85f, 0.9f, 0.95f }, Shader.TileMode.CLAMP);

            // The stops keep the inner 65% of the radius clear, then alternate the base colour and
            // black in bands. CLAMP repeats the last stop, so every pixel beyond the radius is
            // black. The centre uses integer division: w=1600, h=900 gives centre (1000, 450) and
            // radius 450.
            paint.setShader(gradient);
            canvas.drawRect(new Rect(0, 0, w, h), paint);

            // draw the zigzag lines left and right of the circle
            LinearGradient gradient2 = new LinearGradient(w * 5 / 8, 0, 0, 0, new int[] { color, color, Color.TRANSPARENT }, new float[] { 0.0f, .45f, 1.0f }, Shader.TileMode.MIRROR);
            // This shader is solid from x=5w/8 to 45% of the way toward x=0, then fades to nothing
            // at x=0. MIRROR reflects it to the right, so with w=1600 the right band stays solid
            // up to x=1450 and fades toward x=2000.
            paint.setShader(gradient2);
            paint.setStrokeWidth(step);
            Path p = new Path();
            int steps;
            // Starts 90% of the ring radius left of its centre, matching the 0.9 colour stop. With
            // w=1600 and h=900 that is 800 - 405 + 200 = 595.
            float x = w/2 - h/2 * 0.9f + w/8;
            p.moveTo(x , h/2 - halfStep);
            // Taking w/step points carries the band about w/2 past x, so it runs off the view
            // edge. With step 120, steps is 13 and the last point lies 720 left of x.
            steps = (int) (w / step);
            for (int i = 0; i < steps; i++) {
                // Integer division makes counter 0, 1, 1, 2, 2, and so on. The points therefore
                // alternate between the upper edge and the centre line, advancing one step every
                // two points, which forms a sawtooth. The second loop walks back along the lower
                // edge to close the band.
                float counter = ((i + 1) / 2);
                if (i % 2 == 0)
                {
                    p.lineTo(x  - step * counter, h/2 - halfStep);
                } else {
                    p.lineTo(x - step * counter, h/2);
                }
            }
            for (int i = steps - 1; i >= 0; i--) {
                float counter = ((i + 1) / 2);
                if (i % 2 == 0)
                {
                    p.lineTo(x  - step * counter, h/2 + halfStep);
                } else {
                    p.lineTo(x - step * counter, h/2);
                }
            }
            canvas.drawPath(p, paint);
            p  = new Path();
            // Mirror image of the left band, starting 90% of the radius right of the centre.
            x = w/2 + h/2  * 0.9f + w/8;
            p.moveTo(x , h/2 - halfStep);
            for (int i = 0; i < steps; i++) {
                float counter = ((i + 1) / 2);
                if (i % 2 == 0)
                {
                    p.lineTo(x  + step * counter, h/2 - halfStep);
                } else {
                    p.lineTo(x + step * counter, h/2);
                }
            }
            for (int i = steps - 1; i >= 0; i--) {
                float counter = ((i + 1) / 2);
                if (i % 2 == 0)
                {
                    p.lineTo(x  + step * counter, h/2 + halfStep);
                } else {
                    p.lineTo(x + step * counter, h/2);
                }
            }
            canvas.drawPath(p, paint);
        } else {
            RadialGradient gradient = new RadialGradient(w / 2, h * 5 / 8, w / 2,
                    new int[] { Color.TRANSPARENT, Color.TRANSPARENT, color, black, color, black },
                    new float[] { 0.f, 0.65f, 0.7f, 0.85f, 0.9f, 0.95f }, Shader.TileMode.CLAMP);

            paint.setShader(gradient);
            canvas.drawRect(new Rect(0, 0, w, h), paint);
            // draw the zigzag lines above and below the circle
            LinearGradient gradient2 = new LinearGradient(0, h * 5 / 8, 0, 0, new int[] { color, color, Color.TRANSPARENT }, new float[] { 0.0f, .45f, 1.0f }, Shader.TileMode.MIRROR);
            paint.setShader(gradient2);
            paint.setStrokeWidth(step);
            Path p = new Path();
            int steps;
            // The same construction turned 90 degrees: the bands start 90% of the radius above and
            // below (w/2, 5h/8), and the step count comes from the height.
            float y = h/2 - w/2 * 0.9f  + h/8;
            p.moveTo(w/2 - halfStep, y );
            steps = (int) (h / step);
            for (int i = 0; i < steps; i++) {
                float counter = ((i + 1) / 2);
                if (i % 2 == 0)
                {
                    p.lineTo(w/2 - halfStep, y - step * counter);
                } else {
                    p.lineTo(w/2 , y - step * counter);
                }
            }
            for (int i = steps - 1; i >= 0; i--) {
                float counter = ((i + 1) / 2);
                if (i % 2 == 0)
                {
                    p.lineTo(w/2 + halfStep, y - step * counter);
                } else {
                    p.lineTo(w/2 , y - step * counter);
                }
            }
            canvas.drawPath(p, paint);
            p  = new Path();
            y = h/2 + w/2  * 0.9f  + h/8;
            p.moveTo(w/2 - halfStep, y);
            for (int i = 0; i < steps; i++) {
                float counter = ((i + 1) / 2);
                if (i % 2 == 0)
                {
                    p.lineTo(w/2 - halfStep, y + step * counter);
                } else {
                    p.lineTo(w/2 , y + step * counter);
                }
            }
            for (int i = steps - 1; i >= 0; i--) {
                float counter = ((i + 1) / 2);
                if (i % 2 == 0)
                {
                    p.lineTo(w / 2 + halfStep, y + step * counter);
                } else {
                    p.lineTo(w/2 , y + step * counter);
                }
            }
            canvas.drawPath(p, paint);
        }
        paint.setShader(null);
    }

    private void initVals() {

        // radius is the shorter side divided by 2.5; for example, 900/2.5 = 360 gives step 120 and
        // halfStep 60. Before layout both sizes are 0, so the floors of 4 and 2 keep step at least
        // 2, and w/step stays a finite count.
        if (getHeight() < getWidth())
        {
            radius = getHeight() / 2.5f;
        } else {
            radius = getWidth() / 2.5f;
        }
        if (radius <= 0) {
            radius = 4;
        }
        step = radius / 3;
        if (step < 2) {
            step = 2;
        }
        halfStep= step / 2;

    }
}
