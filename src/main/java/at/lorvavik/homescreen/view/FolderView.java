/*
 * Draws a folder icon from fractional points scaled to the view width, using three-quarters of the
 * width as height, shifted down by an eighth of the width. The closed state shows a single orange
 * folder body with a tab. The open state draws that body, then a white sheet with a black outline
 * and a darker front flap on top. setOpen switches between the two and requests a redraw.
 */
package at.lorvavik.homescreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class FolderView extends View {
	
	/**
	 * Points are fractions of w across and h down; the closed shape uses entries 0 to 5, the open
	 * flap 4 to 7.
	 */
	private static final PointF[] points = new PointF[] {
		new PointF(0.00f, 0.00f),
		new PointF(0.35f, 0.00f),
		new PointF(0.42f, 0.15f),
		new PointF(0.90f, 0.15f),
		new PointF(0.90f, 0.90f),
		new PointF(0.00f, 0.90f),
		new PointF(1.00f, 0.26f),
		new PointF(0.10f, 0.26f),
		new PointF(0.05f, 0.62f),
		new PointF(0.90f, 0.26f),
	};
	
	private int w = 0;
	private int h = 0;
	public boolean isOpen = false;
	
	public FolderView (Context context) {
		super(context);
		init();
	}
	
	public FolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FolderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
	}
	
	public void setOpen (boolean isOpen) {
		this.isOpen = isOpen;
		postInvalidate();
	}
	
	@Override
	public void onDraw (Canvas canvas) {
		w = getWidth();
		// Height is derived from width, so the drawing ignores the view's actual height; e.g.
		// width 120 gives h 90.
		h = w*3/4;
		if (isOpen) 
			onDrawOpen(canvas);
		else
			onDrawClosed(canvas); 
	}
	
	private void onDrawOpen (Canvas canvas) {
		onDrawClosed(canvas);
			Path path = new Path();
			
			moveTo(path, new PointF(0.05f, 0.20f));
			lineTo(path, new PointF(0.875f, 0.20f));
			lineTo(path, new PointF(0.875f, 0.90f));
			lineTo(path, new PointF(0.05f, 0.90f));
			lineTo(path, new PointF(0.05f, 0.20f));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawPath(path, paint);
			
			// Outline width scales with size (width 150 gives 2 px) and never falls below 1.
			int strokeW = w/75;
			if (strokeW <= 0) strokeW = 1;
			paint.setStrokeWidth(strokeW);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			
			path.reset();

			moveTo(path, points[7]);
			lineTo(path, points[5]);
			lineTo(path, points[4]);
			lineTo(path, points[6]);
			lineTo(path, points[7]);
			
			paint.setColor(Color.parseColor("#C67F27"));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
		
	}
	
	private void onDrawClosed (Canvas canvas) {
		// The translation is not undone, so the open drawing that follows is shifted by the same
		// w/8.
		canvas.translate(0, w/8);
		Path path = new Path();
		
		moveTo(path, points[0]);
		lineTo(path, points[1]);
		lineTo(path, points[2]);
		lineTo(path, points[3]);
		lineTo(path, points[4]);
		lineTo(path, points[5]);
		lineTo(path, points[0]);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#DD922A"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

	}

	private void moveTo(Path path, PointF pf) {
		path.moveTo(pf.x*w, pf.y*h);
	}
	private void lineTo(Path path, PointF pf) {
		path.lineTo(pf.x*w, pf.y*h);
	}

}
