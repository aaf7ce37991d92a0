/*
 * Custom view that paints a dashed grey bar along its centre line, horizontal or vertical per the
 * type attribute, fading to transparent toward both ends.
 */
package at.lorvavik.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import at.lorvavik.winput.R;

public class MouseScollView extends View {
	private final static int HORIZONTAL = 0; 
	private final static int VERTICAL = 1;
	
	private int type = HORIZONTAL;
	
	public MouseScollView(Context context) {
		super(context);
	}
	
	public MouseScollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialize(context, attrs);
	}

	public MouseScollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialize(context, attrs);
	}
	
	/**
	 * Reads the type attribute: "horizontal" selects HORIZONTAL and any other string selects
	 * VERTICAL. Without the attribute, or when built with the one-argument constructor, type stays
	 * HORIZONTAL.
	 */
	public void initialize(Context context, AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MouseScrollView);
		
		int count = a.getIndexCount();
		for(int i=0;i<count;i++){
			int attr = a.getIndex(i);
			switch(attr){
				case R.styleable.MouseScrollView_type:
					String output = a.getString(attr);
					if(output.equals("horizontal")){
						type = HORIZONTAL;
					}else{
						type = VERTICAL;
					}
					break;
				default:
					
					break;
			}
		}
		// A TypedArray must be recycled after use so the framework can reuse it.
		a.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int r = getWidth()/2;
		if(type == HORIZONTAL)
			r = getHeight()/2;
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		int w = getWidth();
		int h = getHeight();
		// The stroke is half the view's cross-axis size thick, and the line is inset by that same
		// r at each end.
		p.setStrokeWidth(r);
		int color = Color.parseColor("#555555");
		// The gradient spans half the length and MIRROR repeats it backwards. For w = 400 it is
		// transparent at x = 0, fully grey from 100 to 300, and transparent again at 400.
		Shader s = new LinearGradient(0, 0, w/2, 0, new int[]{Color.TRANSPARENT, color, color}, new float[] {0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
		
		if(type == VERTICAL)
			s = new LinearGradient(0, 0, 0, h/2, new int[]{Color.TRANSPARENT, color, color}, new float[] {0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);
	
		p.setShader(s);

		// Dashes of 10 pixels on and 10 off, starting 1 pixel into the pattern.
		final float[] intervals = new float[]{10.0f, 10.0f};
		  DashPathEffect dashPath = new DashPathEffect(intervals, 1);
		  p.setPathEffect(dashPath);

		if(type == HORIZONTAL){
			canvas.drawLine(r, h/2, w-r, h/2, p);
		}else{
			canvas.drawLine(w/2, r, w/2, h-r, p);
		}
	}
}
