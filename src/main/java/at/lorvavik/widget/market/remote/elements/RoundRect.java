/*
 * Draws a shape twice, first filled with a colour taken from the background text, then outlined
 * with a separate stroke paint of the given width and colour.
 */
package at.lorvavik.widget.market.remote.elements;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import java.io.File;

public class RoundRect extends ShapeDrawable {
	private int strokeWidth = 3;
	private String background = "";
	private int h, w;
	Paint fillpaint, strokepaint;
	public RoundRect(Shape s, int strokeWidth, String background, int strokeColor, int w, int h) {
		super(s);
		this.w = w;
		this.h = h;
		this.background = background;
		this.strokeWidth = strokeWidth;
		fillpaint = this.getPaint();
		// Only text starting with '#' is parsed as a colour; any other text, including an empty
		// one, gives a black fill. A malformed '#' value makes Color.parseColor throw from the
		// constructor.
		if (background.startsWith("#")) {
			fillpaint.setColor(Color.parseColor(background));
		} else {
			fillpaint.setColor(Color.BLACK);
		}
		// Copying the fill paint keeps its other settings, so only style, width and colour change
		// for the outline.
		strokepaint = new Paint(fillpaint);
		strokepaint.setStyle(Paint.Style.STROKE);
		strokepaint.setStrokeWidth(strokeWidth);
		strokepaint.setColor(strokeColor);
	}

	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// The fill is drawn first so that the outline stays visible on top of it.
		shape.draw(canvas, paint);
		shape.draw(canvas, strokepaint);
		
		try {
			String url = "";
			File imagePath = new File(url);
			if (imagePath.exists()) {
			
				Matrix matrix = new Matrix();
				matrix.setScale(w, h);

		        canvas.drawBitmap(BitmapFactory.decodeFile(url), null, new Rect(0, 0, w, h), paint);
			}
		} catch (Exception e) {
		}
	}
	
}
