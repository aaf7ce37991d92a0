/*
 * Draws a hue ring whose colour follows a single angle, lets the user drag a thumb around it, and
 * runs the dialog that applies the chosen colour. Touches turn a point into a clockwise angle from
 * the top with getDegree, and three ramp functions turn that angle into red, green and blue. On
 * release the view writes the colour and angle to temporary preference keys. If the user is
 * allowed, the dialog's OK copies them to the same keys minus their last four characters. resetTmp
 * copies the applied values back into the temporary keys when the dialog opens and on cancel.
 */
package com.lorvavik.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.util.R;
import com.lorvavik.util.ad.Advertisment;
import com.lorvavik.util.purchase.PurchaseUtil;
import com.lorvavik.util.toast.Toaster;

public class ColorPickerView extends View implements View.OnTouchListener {

    /**
     * Temporary keys written while dragging; dropping the last four characters gives the keys that
     * hold the applied colour.
     */
    public static final String RED = "color_red_tmp";
    public static final String GREEN = "color_green_tmp";
    public static final String BLUE = "color_blue_tmp";
    public static final String ANGLE = "angle";
    public static final String ANGLE_TMP = "angle_tmp";

    public interface OnColorChangedListener {
        public void onColorChanged();
    }

    private Paint paint;

    /**
     * Current angle in degrees, 0 at the top and growing clockwise, as produced by getDegree.
     */
    float angle = 0;

    boolean running = true;

    PointF circleCenter = new PointF();
    float circleRadius = 0;

    float w = 0;
    float h = 0;

    /**
     * Span in degrees over which a channel is nonzero. size_2 (120) is the offset between channels
     * and size_4 (60) is the length of each rising or falling ramp.
     */
    private float size = 240;
    private float size_2 = size / 2;
    private float size_4 = size_2 / 2;

    public ColorPickerView(Context context) {
        super(context);
        init(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        setOnTouchListener(this);

        // Starts from the applied angle, not the temporary one, and falls back to the base_angle
        // resource.
        setAngle(PreferenceManager.getDefaultSharedPreferences(ctx).
                getFloat(ANGLE, ctx.getResources().getInteger(R.integer.base_angle)));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        w = getWidth();
        h = getHeight();

        // The stroke is kept at 2 pixels or more so the ring and the thumb stay visible with a
        // small dimension.
        float thickness = getContext().getResources().getDimension(R.dimen.thickness);
        if (thickness < 2) {
            thickness = 2;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(getRed(angle), getGreen(angle), getBlue(angle)));
        paint.setStrokeWidth(thickness);

        circleCenter.x = w / 2;
        circleCenter.y = (h / 2);
        final int size = 4;

        // The ring radius is a quarter of the width, so the ring spans half the view; onMeasure
        // keeps the view square.
        circleRadius = w / size;
        float innerRadius = circleRadius * .64f;

        canvas.drawCircle(circleCenter.x, circleCenter.y, circleRadius, paint);

        // Subtracting 90 moves angle 0 to the top. At 0, cos is 0 and sin is -1, which places the
        // thumb at (0, -radius) from the centre; at 90 it lies to the right.
        int x = (int)(Math.cos(Math.toRadians(angle - 90)) * circleRadius);
        int y = (int)(Math.sin(Math.toRadians(angle - 90)) * circleRadius);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(w / 2 + x, h / 2 + y, thickness * 2, paint);

        // A black inner disc is drawn, then its lower half is refilled in the current colour. Arcs
        // run clockwise from the right, so 0 to 180 sweeps through the bottom.
        paint.setColor(Color.BLACK);

        RectF r = new RectF(circleCenter.x - innerRadius, circleCenter.y - innerRadius,
                circleCenter.x + innerRadius, circleCenter.y + innerRadius);

        canvas.drawCircle(circleCenter.x, circleCenter.y, innerRadius, paint);

        paint.setColor(Color.rgb(getRed(angle), getGreen(angle), getBlue(angle)));

        canvas.drawArc(r, 0, 180, true, paint);

    }

    public void setAngle(float angle) {
        this.angle = angle;
        postInvalidate();
    }

    /**
     * Green is the red ramp read at angle plus 120, wrapped by subtracting 240 when the sum is
     * above 360. For example, angle 300 gives 420, wrapped to 60, which is full 255.
     */
    private int getGreen(float angle) {
        float shifted = angle + size_2;
        if (shifted > 360) {
            shifted = angle - (360f - size_2);
        }
        angle = shifted;
        if (angle > 0 && angle <= size) {
            if (angle >= size_4 && angle < (size - size_4)) { //CASE 3
                return 255;
            } else if (angle < size_4) { //CASE 1
                angle = angle / size_4;
                angle = angle * 255;
                return (int)angle;
            } else {
                angle = angle - (size - size_4);
                angle = angle / size_4;
                angle = angle * 255;
                angle = 255 - angle;
                return (int)angle;
            }
        }
        return 0;
    }

    /**
     * Nonzero only for angles in (0, 240]: it rises over 0 to 60, holds 255 from 60 to 180 and
     * falls over 180 to 240. For example, 30 gives 30/60*255 = 127, and 200 gives 255 - 20/60*255
     * = 170; the cast truncates.
     */
    private int getRed(float angle) {
        if (angle > 0 && angle <= size) {
            if (angle >= size_4 && angle < (size - size_4)) { //CASE 3
                return 255;
            } else if (angle < size_4) { //CASE 1
                angle = angle / size_4;
                angle = angle * 255;
                return (int)angle;
            } else {
                angle = angle - (size - size_4);
                angle = angle / size_4;
                angle = angle * 255;
                angle = 255 - angle;
                return (int)angle;
            }
        }
        return 0;
    }

    /**
     * Blue is the same ramp 120 degrees later. Angle 300 becomes 180, the start of the falling
     * ramp, which gives 255, so 300 yields (0, 255, 255).
     */
    private int getBlue(float angle) {
        angle = angle - 120; // shifted by a third of the circle
        if (angle > 0 && angle <= size) {
            if (angle >= size_4 && angle < (size - size_4)) {
                return 255;
            } else if (angle < size_4) { //CASE 1
                angle = angle / size_4;
                angle = angle * 255;
                return (int)angle;
            } else {
                angle = angle - (size - size_4);
                angle = angle / size_4;
                angle = angle * 255;
                angle = 255 - angle;
                return (int)angle;
            }
        }
        return 0;
    }

    PointF start = new PointF();
    PointF end = new PointF();

    /**
     * Returning true consumes the down event, so the move and up events keep arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press alone only records the point. end is set too, so a release without any
            // movement uses the press point.
            start.x = event.getX();
            start.y = event.getY();
            end.x = start.x;
            end.y = start.y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            end.x = event.getX();
            end.y = event.getY();
            angle = getDegree(end.x, end.y);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP) {
            // Release or cancel fixes the angle and commits the derived RGB and the angle to the
            // temporary keys, which the dialog reads when OK is pressed.
            angle = getDegree(end.x, end.y);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(RED, getRed(angle))
                    .putInt(GREEN, getGreen(angle)).putInt(BLUE, getBlue(angle)).putFloat(ANGLE_TMP, angle).commit();
        }
        // The angle is assigned directly above rather than through setAngle, so this redraw is
        // what moves the thumb.
        postInvalidate();
        return true;
    }

    boolean isOutside = false;

    /**
     * Turns a point into a clockwise angle from the top of the ring. The asin of the vertical
     * offset over the distance gives the elevation, and the quadrant picks the formula. Up-right
     * at 45 degrees gives 90 - 45 = 45. Down-left gives asin -45, so 90 - 45 + 180 = 225. Straight
     * right gives 0 + 90 = 90.
     */
    public float getDegree(float x, float y) {
        float c = circleCenter.x - x;
        float d = circleCenter.y - y;
        float distance = (float)Math.sqrt(Math.pow(c, 2) + Math.pow(d, 2));
        float angle = (float)Math.asin(d / distance);
        angle = (float)Math.toDegrees(angle);
        if (x < circleCenter.x && y < circleCenter.y) {
            angle += 270;
        } else if (x > circleCenter.x && y < circleCenter.y) {
            angle = 90 - angle;
        } else if (x < circleCenter.x && y > circleCenter.y) {
            angle = 90 - Math.abs(angle) + 180;
        } else {
            angle = Math.abs(angle) + 90;
        }
        return angle % 360;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is made square on the smaller measured side, which keeps the ring, of radius a
        // quarter of the width, inside the view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        if (h < w) {
            this.setMeasuredDimension(h, h);
        } else {
            this.setMeasuredDimension(w, w);
        }
    }

    public static void showColorPicker(final Context context, final OnColorChangedListener occl) {
        showColorPicker(context, occl, false);
    }

    /**
     * The context must be an Activity, since it is cast for the inflater, the premium check and
     * the purchase.
     */
    public static void showColorPicker(final Context context, final OnColorChangedListener occl, final boolean test) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // The temporary keys are reset to the applied colour before showing, so the dialog starts
        // from what is in effect.
        resetTmp(context);
        builder.setTitle(R.string.prefs_color_scheme);
        builder.setView(inflater.inflate(R.layout.color_picker, null))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // test, the pro version or a premium purchase allows applying the colour;
                        // otherwise the picker closes and a locked dialog offers the purchase.
                        if (test || Advertisment.isProVersion(context) || PurchaseUtil.isPremium((Activity) context)) {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                            int[] defaultColor = context.getResources().getIntArray(R.array.base_color);

                            int r = prefs.getInt(ColorPickerView.RED, defaultColor[0]);
                            int g = prefs.getInt(ColorPickerView.GREEN, defaultColor[1]);
                            int b = prefs.getInt(ColorPickerView.BLUE, defaultColor[2]);

                            // Pure black (sum 0) or pure white (sum 765, that is 3 x 255) is not
                            // applied, and the listener is not called.
                            if (r + g + b != 0 && r + g + b != 765) {
                                // If no temporary angle was stored, this falls back to the applied
                                // angle, then to base_angle.
                                float angle = prefs.getFloat(ColorPickerView.ANGLE_TMP, prefs.getFloat(ColorPickerView.ANGLE,
                                        context.getResources().getInteger(R.integer.base_angle)));

                                prefs.edit().putInt(ColorPickerView.RED.substring(0, ColorPickerView.RED.length() - 4), r)
                                        .putInt(ColorPickerView.GREEN.substring(0, ColorPickerView.GREEN.length() - 4), g)
                                        .putInt(ColorPickerView.BLUE.substring(0, ColorPickerView.BLUE.length() - 4), b)
                                        .putFloat(ColorPickerView.ANGLE, angle).commit();

                                if (occl != null) {
                                    occl.onColorChanged();
                                }
                            }
                        } else {
                            dialog.cancel();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.locked_title);
                            builder.setIcon(R.drawable.ic_action_action_lock);
                            builder.setMessage(R.string.locked_content);
                            builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // A pro version only gets a toast; other users start the
                                    // purchase flow.
                                    if (Advertisment.isProVersion(context)) {
                                        Toaster.toast(context, R.string.already_own);
                                    } else {
                                        PurchaseUtil.purchase((Activity) context);
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel discards the drag by restoring the temporary keys from the
                        // applied ones.
                        resetTmp(context);
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Copies the applied colour and angle into the temporary keys, using the base_color and
     * base_angle resources where nothing has been applied yet.
     */
    private static void resetTmp(Context context) {
        int[] defaultColor = context.getResources().getIntArray(R.array.base_color);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(RED, prefs.getInt(RED.substring(0, RED.length() - 4), defaultColor[0]))
                .putInt(GREEN, prefs.getInt(GREEN.substring(0, GREEN.length() - 4), defaultColor[1]))
                .putInt(BLUE, prefs.getInt(BLUE.substring(0, BLUE.length() - 4), defaultColor[2]))
                .putFloat(ANGLE_TMP, prefs.getFloat(ANGLE, context.getResources().getInteger(R.integer.base_angle)))
                .commit();
    }
}
