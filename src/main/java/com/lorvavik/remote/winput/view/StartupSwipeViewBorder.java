/*
 * Paints a decorative backdrop: a radial gradient that is clear in the middle and turns into
 * coloured bands toward its edge, plus two tapering striped bars that run from that ring toward
 * the view edges. onDraw first calls initVals to size the stripes from the smaller side of the
 * view. It then fills the whole view with the radial shader and draws both bars with a linear
 * shader. Views wider than tall put the ring near the right end with horizontal bars; otherwise
 * the ring sits below centre with vertical bars.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.util.color.BaseColor;

public class StartupSwipeViewBorder extends View{
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Recomputed by initVals as the smaller side divided by 2.5; onDraw's local radius of the same
	 * name hides this field.
	 */
	private float radius = 4;
	private float strokeWidth = 2;
	private float halfStroke = 1.0f;

	public StartupSwipeViewBorder(Context context) {
		super(context);
		init(context);
	}
	public StartupSwipeViewBorder(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	public StartupSwipeViewBorder(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		initVals();
		
		int startupColor = getContext().getResources().getColor(R.color.black_startup_transparent);
		
		int color = BaseColor.getBaseColor(getContext());
		BaseColor.getBackgroundColor(getContext(), 0x99);
		
		float centerX;
		float centerY;
		float radius;
		Shader gradient;
		
		// Landscape: the ring touches top and bottom, its centre 0.9 of the height from the right
		// edge. For 800x200 this gives centerX = 800 - 180 = 620, centerY = 100 and radius = 100.
		// Otherwise the ring spans the width and is centred at 5/8 of the height.
		if(height < width){
			centerX = width - (float)height/(float)2*0.9f*2;
			centerY = height/2;
			radius = height / 2;
		}else{
			centerX = width/2;
			centerY = height * 5 / 8;
			radius = width/2;
		}
		// The gradient is clear out to 65% of the radius, then the base colour and the startup
		// colour alternate in bands. CLAMP fills everything past 95% with startupColor, so the
		// area outside the ring is tinted.
		gradient = new RadialGradient(centerX, centerY, radius, new int[]{ Color.TRANSPARENT, Color.TRANSPARENT, color, startupColor, color, startupColor }, 
				new float[]{0.0f, 0.65f, 0.7f, 0.85f, 0.9f, 0.95f}, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawRect(new Rect(0, 0, width, height), paint);
		
		if(height < width){
			float x1, x2;
			// Both stroke starts sit at centerX -/+ 0.9 * radius. For 800x200, x1 = 800 -
			// 100*3*0.9 = 530 and x2 = 800 - 90 = 710.
			gradient = new LinearGradient(width - height / 2 * 3 * 0.9f, 0, 0, 0,  new int[]{ color , color , Color.TRANSPARENT }, new float[]{0.0f, 0.45f, 1.0f}, Shader.TileMode.MIRROR);
			// The shader runs from x1 leftwards to x = 0, holding full colour for the first 45%
			// and fading to transparent at the left edge; MIRROR repeats the fade to the right of
			// x1.
			paint.setShader(gradient);
			paint.setStrokeWidth(strokeWidth);
			Path path = new Path();
			x1 = width - height / 2 * 3 * 0.9f;
			path.moveTo( x1, height / 2 - halfStroke);
			// Builds a stepped outline. (i+1)/2 gives 0,1,1,2,2,..., so each step moves one
			// strokeWidth left while y alternates between the centre line and halfStroke above it.
			// The second loop walks back along the lower side. The path runs width pixels past x1,
			// beyond the view, and the fill covers the band between.
			for (int i = 0; i < ((int)(width/strokeWidth))*2; i++) {
				if (i%2 == 0)
					path.lineTo(x1 - (strokeWidth*((i+1)/2)), height / 2 - halfStroke);
				else
					path.lineTo(x1 - (strokeWidth*((i+1)/2)), height / 2 );
			}
			for (int i = ((int)(width/strokeWidth)*2-1); i >= 0; i--) {
				if (i%2 == 0)
					path.lineTo(x1 - (strokeWidth*((i+1)/2)), height / 2 + halfStroke);
				else
					path.lineTo(x1 - (strokeWidth*((i+1)/2)), height / 2 );
			}
			canvas.drawPath(path, paint);
			path = new Path();
			x2 = width - height / 2 * 0.9f;
			path.moveTo( x2, height / 2 - halfStroke);
			for (int i = 0; i < ((int)(width/strokeWidth))*2; i++) {
				if (i%2 == 0)
					path.lineTo(x2 + (strokeWidth*((i+1)/2)), height / 2 - halfStroke);
				else
					path.lineTo(x2 + (strokeWidth*((i+1)/2)), height / 2 );
			}
			for (int i = ((int)(width/strokeWidth)*2-1); i >= 0; i--) {
				if (i%2 == 0)
					path.lineTo(x2 + (strokeWidth*((i+1)/2)), height / 2 + halfStroke);
				else
					path.lineTo(x2 + (strokeWidth*((i+1)/2)), height / 2 );
			}
			canvas.drawPath(path, paint);	
		}else{
			float y1, y2;
			gradient = new LinearGradient(0, height * 5 / 8, 0, 0,  new int[]{ color , color , Color.TRANSPARENT }, new float[]{0.0f, 0.45f, 1.0f}, Shader.TileMode.MIRROR);
			paint.setShader(gradient);
			paint.setStrokeWidth(strokeWidth);
			Path path = new Path();
			// Equals centerY - 0.9 * radius up to integer division; for 400x800, y1 = 400 - 180 +
			// 100 = 320 and y2 = 680.
			y1 = height / 2 - width / 2 * 0.9f + height / 8;
			path.moveTo( width / 2 - halfStroke, y1);
			for (int i = 0; i < ((int)(height/strokeWidth)); i++) {
				if (i%2 == 0)
					path.lineTo(width / 2  - halfStroke, y1 - (strokeWidth*((i+1)/2)));
				else
					path.lineTo(width / 2 , y1 - (strokeWidth*((i+1)/2)));
			}
			for (int i = ((int)(height/strokeWidth)-1); i >= 0; i--) {
				if (i%2 == 0)
					path.lineTo(width / 2  + halfStroke, y1 - (strokeWidth*((i+1)/2)));
				else
					path.lineTo(width / 2, y1 - (strokeWidth*((i+1)/2)));
			}
			canvas.drawPath(path, paint);
			path = new Path();
			y2 = height / 2 + width / 2 * 0.9f + height / 8;
			path.moveTo( width / 2 - halfStroke, y2);
			for (int i = 0; i < ((int)(height/strokeWidth)); i++) {
				if (i%2 == 0)
					path.lineTo(width / 2  - halfStroke, y2 + (strokeWidth*((i+1)/2)));
				else
					path.lineTo(width / 2, y2 + (strokeWidth*((i+1)/2)));
			}
			for (int i = ((int)(height/strokeWidth)-1); i >= 0; i--) {
				if (i%2 == 0)
					path.lineTo(width / 2  + halfStroke, y2 + (strokeWidth*((i+1)/2)));
				else
					path.lineTo(width / 2, y2 + (strokeWidth*((i+1)/2)));
			}
			canvas.drawPath(path, paint);
		}
		paint.setShader(null);
	}
	private void initVals(){
		if(getHeight() < getWidth()){
			radius = (float)getHeight() / 2.5f;
		}else{
			radius = (float)getWidth() / 2.5f;
		}
		if(radius <= 0.0f)
			radius = 4.0f;
		// For a landscape view 200 px high, radius is 80, strokeWidth about 26.7 and halfStroke
		// about 13.3.
		strokeWidth = radius / 3.0f;
		if(strokeWidth < 2.0f)
			strokeWidth = 2.0f;
		halfStroke = strokeWidth / 2.0f;		
	}
}
