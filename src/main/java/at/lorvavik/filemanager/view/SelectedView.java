/*
 * Draws a filled, anti-aliased triangle whose right edge spans the full view height and whose tip
 * sits at the middle of the left edge. It is drawn in a color that starts as black and can be
 * replaced through setColor.
 */
package at.lorvavik.filemanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SelectedView extends View{

	private int color = Color.BLACK;
	
	public SelectedView(Context context) {
		super(context);
	}
	
	public SelectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAntiAlias(true);
		
		int y = getHeight();
		int x = getWidth();
		
		// For a 20 by 41 view the points are (20,0), (20,41) and (0,20), because y / 2 rounds
		// down; with a fill style, drawPath closes the shape back to the start.
		Path path = new Path();
		path.moveTo(x, 0);
		path.lineTo(x, y);
		path.lineTo(0, y / 2);
		
		canvas.drawPath(path, paint);
		
		super.onDraw(canvas);
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
}
