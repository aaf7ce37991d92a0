/*
 * Fills a seek bar layer with one color chosen by role: the theme base color for main progress, or
 * a background shade requested with 64 for secondary progress. The color is looked up from
 * BaseColor on every draw rather than stored.
 */
package com.lorvavik.win.base.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorvavik.util.color.BaseColor;

public class SeekBarDrawable extends Drawable {
    private int alpha = 0xFF;
    private boolean secondary = false;

    private int from = 0xFF000000;
    private int to = 0xFF333333;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double angle = 15;
    private RectF r;

    private Context context;
    private View v;

    public SeekBarDrawable(Context context, View v, boolean secondary) {
        this.context = context;
        this.secondary = secondary;
        this.v = v;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public void draw(Canvas canvas) {
        int w = v.getWidth();
        int h = v.getHeight();

        int h2 = (int) (w * Math.tan(Math.toRadians(angle)));

        // drawColor fills the whole canvas clip. Inside the ClipDrawable built by SeekBarUtil,
        // that clip limits the fill to the current progress fraction.
        if (secondary) {
            canvas.drawColor(BaseColor.getBackgroundColor(context, 64));
        } else {
            canvas.drawColor(BaseColor.getBaseColor(context));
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
