/*
 * Fills the whole view with a vertical fade: black at the bottom edge, fully transparent from 35%
 * of the height upward. Every constructor calls init, which creates the one anti-aliased paint
 * that onDraw reuses. On each pass onDraw puts a new gradient shader on that paint, fills the
 * bounds, and then removes the shader and transfer mode again.
 */
package com.lorvavik.remote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import at.lorvavik.remote.R;

public class StartupBackgroundView2 extends View {
    private Paint paint;

    public StartupBackgroundView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public StartupBackgroundView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartupBackgroundView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // color is looked up but not used
        int color = getContext().getResources().getColor(R.color.black_startup_transparent);

        // draw gradient
        LinearGradient gradient = new LinearGradient(0, h, 0, 0, new int[] {
                Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT}, new float[] {
                0.f, 0.35f, 1.f}, Shader.TileMode.CLAMP);
        // The gradient runs from y=h up to y=0. With h=1000 the black has faded out by y=650, and
        // the top 650 pixels stay clear.
        paint.setShader(gradient);
        canvas.drawRect(0, 0, w, h, paint);
        // Leaves the shared paint with no shader or transfer mode before the next pass.
        paint.setXfermode(null);
        paint.setShader(null);
    }
}
