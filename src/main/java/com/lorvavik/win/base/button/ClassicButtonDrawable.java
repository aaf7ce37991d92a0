/*
 * Paints a button background over a view's full size: a diagonal gradient fill, layered outlines,
 * an optional corner indicator for toggles and an optional highlight overlay. The constructor
 * fixes which parts appear, and draw reads the view's width and height on each call, so the
 * picture follows the view rather than the drawable's bounds.
 */
package com.lorvavik.win.base.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorvavik.util.color.BaseColor;
import com.lorvavik.win.base.R;

public class ClassicButtonDrawable extends Drawable {
    private int alpha = 0xFF;
    private boolean highlight = false;
    private boolean isToggle = true;
    private boolean enabled = true;
    private int stroke = 2;
    private int radius = 20;

    private int from = 0xFF000000;
    private int to = 0xFF333333;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double angle = 15;
    private RectF r;

    private Context context;
    private View v;

    public ClassicButtonDrawable(Context context, View v, boolean highlight, boolean isToggle, boolean enabled) {
        this.context = context;
        this.highlight = highlight;
        this.isToggle = isToggle;
        this.enabled = enabled;
        this.v = v;

        stroke = getContext().getResources().getDimensionPixelSize(R.dimen.button_stroke);
        if (stroke < 2) {
            stroke = 2;
        }

        radius = getContext().getResources().getDimensionPixelSize(R.dimen.button_radius);
    }

    private Context getContext() {
        return context;
    }

    @Override
    public void draw(Canvas canvas) {
        int w = v.getWidth();
        int h = v.getHeight();

        // h2 is the rise across the width at the given angle. For w = 200 at 15 degrees, 200 ×
        // 0.268 ≈ 53.6, which truncates to 53, so the gradient runs from the top-left corner
        // toward (200, 53).
        int h2 = (int) (w * Math.tan(Math.toRadians(angle)));

        // This replaces the resource radius on every draw. A 96-pixel-tall view gives 8, which
        // centers the indicator at (16, 16).
        radius = h / 12;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        r = new RectF(0, 0, w, h);

        LinearGradient lg = new LinearGradient(0, 0, w, h2, from, to, Shader.TileMode.CLAMP);
        paint.setShader(lg);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(r, paint);

        paint.setShader(null);

        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(r, paint);

        paint.setColor(0xAA000000);
        canvas.drawRect(r, paint);

        paint.setColor(0x66000000);
        // Starting at -100 pushes the top and left edges off the canvas, so this third stroke
        // shows only along the right and bottom.
        r = new RectF(-100, -100, w, h);
        canvas.drawRect(r, paint);

        if (isToggle) {
            if (enabled) {
                int to2 = BaseColor.getForgroundFakeColor(getContext(), 0.55f);
                int to = BaseColor.getBaseColor(getContext());

                // The foreground tint holds over the inner quarter, blends to the base color
                // halfway out and fades to transparent at the rim of the 2 × radius circle.
                RadialGradient rg = new RadialGradient(radius * 2, radius * 2, radius * 2, new int[] { to2, to2, to, 0 },
                        new float[] { 0, .25f, .5f, 1 }, Shader.TileMode.CLAMP);

                paint.setShader(rg);
                paint.setStyle(Paint.Style.FILL);
                // The previous setColor left alpha at 0x66, and without this reset the glow would
                // be drawn at that lower opacity.
                paint.setAlpha(0xFF);
                canvas.drawCircle(radius * 2, radius * 2, radius * 2, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x33FFFFFF);
                canvas.drawCircle(radius * 2, radius * 2, radius, paint);
            }
        }

        // This is drawn last so the overlay tints the fill, the outlines and the indicator alike.
        if (highlight) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BaseColor.getBackgroundColor(getContext(), 128));
            r = new RectF(0, 0, w, h);
            canvas.drawRect(r, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
