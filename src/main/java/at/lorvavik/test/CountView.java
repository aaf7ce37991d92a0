package at.lorvavik.test;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Defines a custom view of a step counter.
 * <p>
 * A pie chart shows the current step relative to the maximum.
 * 
 * 
 */
public class CountView extends View
{

  /**
   * Defaults apply when the XML gives no valid value. current is a step number from 1 to max.
   */
  private int max = 3;
  private int current = 1;

  public CountView(Context context)
  {
    super(context);
  }

  public CountView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize(context, attrs);
  }

  public CountView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initialize(context, attrs);
  }

  /**
   * Reads the current and maximum values from the XML attributes.
   * 
   * @param attrs
   *          The attributes of the XML tag that is inflating the view.
   */
  public void initialize(Context context, AttributeSet attrs)
  {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountView);
    int N = a.getIndexCount();
    for (int i = 0; i < N; i++)
    {
      int attr = a.getIndex(i);
      switch (attr)
      {
        case R.styleable.CountView_max:
          max = a.getInt(attr, 3);
          break;
        case R.styleable.CountView_current:
          current = a.getInt(attr, 1);
          break;
      }
    }
    // Invalid values fall back: a max below 1 becomes 3, and a current outside 1..max becomes 1.
    // With max 4 and current 6, current becomes 1.
    if (max < 1)
    {
      max = 3;
    }
    if (current < 1)
    {
      current = 1;
    }
    if (current > max)
    {
      current = 1;
    }
    // The TypedArray is released after reading and must not be used afterwards.
    a.recycle();
  }

  /**
   * Draws the pie chart to the given canvas.
   */
  protected void onDraw(Canvas canvas)
  {
    int w = getWidth();
    int h = getHeight();
    int length = w;
    if (h < w)
    {
      length = h;
    }
    // The pie takes the shorter side so it fits the view; a 200x120 view gives a radius of 60.
    int radius = length / 2;
    // Draw the background
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    paint.setColor(Color.DKGRAY);

    canvas.drawCircle(w / 2, h / 2, radius, paint);

    // Draw the arc
    int degree = (int) (((float) current / max) * 360);

    // The sweep is the share current/max of 360 degrees; step 2 of 4 sweeps 180. The arc starts at
    // 270 degrees, the top.
    paint.setColor(getResources().getColor(R.color.LIGHT_BLUE));
    RectF rf = new RectF(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius);

    canvas.drawArc(rf, 270, degree, true, paint);

    // Draw the stripes
    int stroke = radius / 20;
    // Stripes are a twentieth of the radius wide, but at least one pixel, so small views still
    // show the separators.
    if (stroke < 1)
    {
      stroke = 1;
    }
    paint.setStrokeWidth(stroke);
    paint.setColor(Color.BLACK);
    for (int i = 0; i < max; i++)
    {
      // One stripe per step boundary. 90 is subtracted so the first stripe points up, like the
      // start of the arc. With max 4, stripes point up, right, down and left.
      float d = (int) (((float) i / max) * 360);
      double rad = Math.toRadians(d - 90);
      double cos = Math.cos(rad);
      double sin = Math.sin(rad);
      canvas.drawLine(w / 2, h / 2, w / 2 + (int) (cos * radius + 0.5), h / 2 + (int) (sin * radius + 0.5), paint);
    }
    // Draw the background for the text
    paint.setColor(Color.BLACK);
    // A black disc of radius length/3 covers the centre and leaves a ring. The number is drawn in
    // the square of side 2/3 of length around it.
    canvas.drawCircle(w / 2, h / 2, length / 3, paint);

    // Write the current number
    String text = String.valueOf(current);
    drawTextInRectangle(canvas, text, w / 2 - length / 3, h / 2 - length / 3, length * 2 / 3, length * 2 / 3);

    super.onDraw(canvas);
  }

  /**
   * Draws a Text as large as the rectangle can.
   * 
   * @param c
   *          The canvas, that the text gets to draw.
   * @param text
   *          The text.
   * @param topLeftX
   *          The x position of the top left corner of the rectangle
   * @param topLeftY
   *          The y position of the top left corner of the rectangle
   * @param width
   *          The width of the rectangle.
   * @param height
   *          The height of the rectangle.
   */
  void drawTextInRectangle(Canvas c, String text, int topLeftX, int topLeftY, int width, int height)
  {

    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // resize the text first so that it kind of fits to the screen //
    int fontHeight = (int) (height * 0.7); // low font

    mPaint.setColor(Color.WHITE);
    mPaint.setStyle(Paint.Style.FILL);
    // The text size is 70% of the box height.
    mPaint.setTextSize(fontHeight);
    mPaint.setColor(Color.WHITE);
    mPaint.setTextAlign(Paint.Align.CENTER);

    String textToDraw = new String(text);

    // measure the size of this string in pixels (using bounding box)
    Rect bounds = new Rect();
    mPaint.getTextBounds(textToDraw, 0, textToDraw.length(), bounds);
    // Align.CENTER centres the text horizontally. Adding half the glyph height to the vertical
    // centre puts the baseline so the digits sit roughly in the middle.
    c.drawText(textToDraw, width / 2 + topLeftX, height / 2 + topLeftY + (bounds.bottom - bounds.top) / 2, mPaint);
  }

  /**
   * Sets the view to the next page. If the current page is the maximum it will jump to the first page.
   */
  public void next()
  {
    // Wraps past max back to 1. With max 3, step 3 becomes 4 % 4 = 0, which then becomes 1.
    current++;
    current %= (max + 1);
    if (current == 0)
    {
      current = 1;
    }
    invalidate();
  }

  /**
   * Asks if the current page is its maximum
   * 
   * @return <code>true</code> if this is the last step of this count view.
   */
  public boolean isMax()
  {
    return current == max;
  }

  /**
   * Asks if the current page is its minimum
   * 
   * @return <code>true</code> if this is the first step of this count view.
   */
  public boolean isFirst()
  {
    return current == 1;
  }

  /**
   * Sets the view to the previous page. If the view is already at the first page, the current page will not change.
   */
  public void previous()
  {
    if (current > 1)
    {
      current--;
    }
    invalidate();
  }

  /**
   * Sets the maximum number of pages and repaints the view.
   * 
   * @param steps
   *          The number of the maximum steps.
   */
  public void setMax(int steps)
  {
    // current is not adjusted, so it can remain above a smaller new maximum.
    max = steps;
    invalidate();
  }

  /**
   * Sets the value of the current to a new value in between the bounds.
   * <p>
   * If the current value is smaller than the minimum or greater than the maximum then no change will be done.
   * 
   * @param val
   *          The new current value.
   */
  public void setCurrent(int val)
  {
    // Values outside 1..max are ignored, but the view is repainted anyway.
    if (val > 0 && val <= max)
    {
      current = val;
    }
    invalidate();
  }

  /**
   * Retrieves the current page as a number.
   * <p>
   * <i>This is not the position!</i>
   * 
   * @return The current page number.
   */
  public int getCurrent()
  {
    return current;
  }

  /**
   * Retrieves the maximum number of pages.
   * 
   * @return The maximum number of pages.
   */
  public int getMax()
  {
    return max;
  }
}
