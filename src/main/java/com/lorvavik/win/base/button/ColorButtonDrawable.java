/*
 * Paints a flat button background for a view: a translucent base fill from BaseColor, an optional
 * dot for toggle buttons and an optional highlight overlay. The constructor fixes which parts
 * appear, and draw reads the view's width and height on each call. getFakeAlpha supplies the fill
 * level, so a subclass can override it.
 */
package com.lorvavik.win.base.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorvavik.util.color.BaseColor;
import com.lorvavik.win.base.R;

public class ColorButtonDrawable extends Drawable {
    private int alpha = 0xFF;
    private boolean highlight = false;
    private boolean isToggle = true;
    private boolean enabled = true;
    private int stroke = 2;
    private int radius = 20;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double angle = 15;
    private RectF r;

    private Context context;
    private View v;

    public ColorButtonDrawable(Context context, View v, boolean highlight, boolean isToggle, boolean enabled) {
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
        int h2 = (int) (w * Math.tan(Math.toRadians(angle)));

        // Integer division means a 60-pixel-tall view gives radius 5, so the dot of radius 5 is
        // centered at (10, 10).
        radius = h / 12;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // drawColor covers the whole canvas clip rather than a rectangle, and it lays the base
        // under everything drawn after it.
        canvas.drawColor(BaseColor.getBackgroundFakeColor(getContext(), getFakeAlpha()));

        if (isToggle) {
            if (enabled) {
                int to = BaseColor.getBaseColor(getContext());

                paint.setColor(to);
                paint.setStyle(Paint.Style.FILL);
                // This forces full opacity even when the base color carries its own alpha.
                paint.setAlpha(0xFF);
                canvas.drawCircle(radius * 2, radius * 2, radius, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                // Disabled toggles keep the same dot, drawn in faint translucent black.
                paint.setColor(0x44000000);
                canvas.drawCircle(radius * 2, radius * 2, radius, paint);
            }
        }
        // This is drawn last so the overlay also tints the dot.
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

    public float getFakeAlpha() {
        return .45f;
    }
}
