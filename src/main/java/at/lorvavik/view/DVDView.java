/*
 * Custom view that draws a circular DVD navigation pad. It has a centre OK button, four direction
 * sectors in the ring around it, and a small "..." extra button to its upper left. The static
 * artwork is rendered once into a view-sized bitmap and reused until the size changes. Each onDraw
 * then paints only the highlight for the current selection on top. onDraw also computes the
 * geometry fields that getAction hit-tests against, so touches before the first draw resolve to
 * NOTHING.
 */
package at.lorvavik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import at.lorvavik.remote.R;

public class DVDView extends View {
	/**
	 * Region codes shared by getAction, setSelection and the highlight drawing. NOTHING (0) means
	 * no region is hit or highlighted.
	 */
	public final static byte TOP = 1;
	public final static byte BOTTOM = 2;
	public final static byte RIGHT = 3;
	public final static byte LEFT = 4;
	public final static byte OK = 5;
	public final static byte EXTRA = 6;
	public final static byte CLOSE = 7;
	public static byte NOTHING = 0;
	
	private byte selected = NOTHING;
	private Bitmap dvdBitmap = null;
	
	
    public DVDView(Context context) 
	{
		super(context);
	}

	public DVDView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public DVDView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
    
    int x = 0;
    int y = 0;
    int x2;
    int y2;
    int radius;
    int radiusSmall;
    Bitmap bm;
    PaintDrawable bmdH;
    int cRad;
    int cx;
    int cy;
    
    /**
     * Stroke width in pixels for both the outlines and the selection highlight.
     */
    private static int sw = 10;
    
	@Override
	protected void onDraw(Canvas canvas)
	{
		Bitmap old = null;
		// A size change drops the cached artwork. The old bitmap is kept until the new one has
		// been drawn and is recycled only then.
		if(x!=getWidth() || y!=getHeight())
		{
			old = dvdBitmap;
			dvdBitmap= null;
		}
		x = getWidth();
		y = getHeight();
		x2 = x/2;
		y2 = y/2;
		int z;
		if(y<x)
		{
			z= y;
		}
		else
		{
			z=x;
		}
		radius = z/2 -5;
		// Example: a 400 by 600 view gives z = 400 and radius = 195. Times 0.9 that is 175.5,
		// which the int compound assignment truncates to 175, and radiusSmall = (int)(175 / 2.25)
		// = 77.
		radius *=0.9;
		if(radius>0)
		{
			radiusSmall = (int)(radius/2.25);
				
			if(dvdBitmap==null)
			{
				createDVDBitmap();
			}
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(dvdBitmap, new Matrix(), p);
			p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(getContext().getResources().getColor(R.color.HIGHLIGHT));
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(sw);
			if(selected==OK)
			{
				canvas.drawCircle(x2, y2, radiusSmall, p);
			}
			else if(selected==EXTRA)
			{
				canvas.drawCircle(cx, cy, cRad, p);
			}
			else if(selected!=NOTHING)
			{
					
				int sw2 = sw/2;
				// Inset by half the stroke so the highlight arc lies inside the outer circle
				// instead of straddling it.
				RectF r = new RectF( (x2-radius)+sw2, (y2-radius)+sw2, (x2+radius)-sw2, (y2+radius)-sw2);
				// Arc angles run clockwise from three o'clock, so each 90-degree sweep is centred
				// on its direction: -45 for RIGHT (the default), 45 for BOTTOM, 135 for LEFT and
				// 225 for TOP.
				int sa = -45;
				switch(selected)
				{
				case BOTTOM:
					sa = 45;
					break;
				case TOP:
					sa = 225;
					break;
				case LEFT:
					sa = 135;
					break;
				}
				canvas.drawArc(r, sa, 90, false, p);
			}

			super.onDraw(canvas);
			if(old!=null && !old.isRecycled())
			{
				old.recycle();
			}
		}
		
	}
	
	/**
	 * Reads the size, centre and radii that onDraw has just set, so it must run after them. It
	 * also sets cx, cy and cRad, which getAction and the EXTRA highlight depend on.
	 */
	private void createDVDBitmap()
	{
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

		double rad = Math.toRadians(45);
        double c = Math.cos(rad);
        final double s = Math.sin(rad);
        // The extra button's centre lies halfway between the corner (x2-radius, y2-radius) and the
        // outer circle's upper-left diagonal point. With centre (200, 300) and radius 175 that
        // gives cx = (25 + 76) / 2 = 50, cy = (125 + 176) / 2 = 150 and cRad = 25.
        cx = (x2-radius+(int)(x2-radius*c))/2;
        cy = (y2-radius+(int)(y2-radius*s))/2;
        cRad = Math.abs((x2-radius)-cx);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        if(radius>0)
        {
        	
			RadialGradient radg = new RadialGradient(x2, y2, radius, Color.parseColor("#222222"), Color.DKGRAY,  Shader.TileMode.CLAMP);
			p.setShader(radg);
			canvas.drawCircle(x2, y2, radius, p);
			canvas.drawCircle(cx , cy , cRad, p);
			p.setShader(null);
        	
			p.setStrokeWidth(sw);
			p.setColor(Color.DKGRAY);
			p.setStyle(Paint.Style.STROKE);
			EmbossMaskFilter emboss = new EmbossMaskFilter( new float[] { -2, -2, 1 }, 0.3f, 2, 8.2f);
			p.setMaskFilter(emboss);
	        // The four diagonal dividers split the ring into the same sectors that getAction
	        // returns and the highlight arcs cover.
	        for(int i = 45; i<360; i+=90)
			{
				drawLine(canvas, i, x2, y2, radius, radiusSmall , p);
			}
			canvas.drawCircle(x2, y2, radius, p);
			canvas.drawCircle(x2, y2, radiusSmall, p);
			canvas.drawCircle(cx , cy , cRad, p);
			
			drawTextInRectangle(canvas, "OK", x2-radiusSmall/2 , y2-radiusSmall/2 , radiusSmall, radiusSmall);
			drawTextInRectangle(canvas, "...", cx-cRad , cy-cRad , cRad*2, cRad*2);
		
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        paint.setColor(Color.WHITE);
	        paint.setStrokeWidth(sw/2);
			if(cRad/2>0)
			{
			}	
	        
	        p.setColor(Color.BLACK);
			Path path = new Path();
	        p.setStrokeWidth(2);
	        p.setColor(Color.BLACK);
	        p.setStyle(Paint.Style.FILL);

	        // rm is half the ring's width and s2 the arrow's half-height. With radius 175 and
	        // radiusSmall 77, rm = 49 and s2 = 36.
	        final int rm = (radius-radiusSmall)/2;
	        final int s2 = (int)(rm*0.75);
	        path = new Path();
	        p.setColor(Color.WHITE);
			p.setShader(null);
	        p.setMaskFilter(null);
	        
	        // Arrow pointing right, rotated around the centre for the other three directions
	        path = new Path();
	        path.moveTo(0, -s2);
	        path.lineTo(0, s2);
	        path.lineTo(s2, 0);
	        path.close();
	        
	        // Puts the arrow a quarter of the way into the ring on the right: x from 301 to 337 in
	        // a ring spanning 277 to 375 in the example above.
	        path.offset(x2+radiusSmall+(rm)/2 , y2);
	        canvas.drawPath(path, p);
	        // Each clockwise quarter turn about the centre redraws the same path, pointing down,
	        // then left, then up. The canvas serves only this bitmap, so the rotation is never
	        // undone.
	        canvas.rotate(90, x2, y2);
	        canvas.drawPath(path, p);
	        canvas.rotate(90, x2, y2);
	        canvas.drawPath(path, p);
	        canvas.rotate(90, x2, y2);
	        canvas.drawPath(path, p);
	        
	        dvdBitmap = output;
		}
        
	}
	
	private void drawLine(Canvas c, int degree, int cx, int cy, int radius, int radiusSmall, Paint p)
	{
		
		// The quarter-turn shift keeps the callers' angles of 45, 135, 225 and 315 on the same
		// four diagonals.
		degree-=90;
		double rad = Math.toRadians(degree);
        double ce = Math.cos(rad);
        final double s = Math.sin(rad);
        c.drawLine( (int)(radiusSmall*ce-0.5) + cx, (int)(radiusSmall*s-0.5) + cy, (int)(radius*ce+0.5) + cx, (int)(radius*s+0.5) + cy, p);
	}

	
	 /**
	  * The text is centred horizontally through Align.CENTER at the rectangle's middle. Its
	  * baseline is lowered by half the measured text height so the glyphs sit around the vertical
	  * middle.
	  */
	 void drawTextInRectangle(Canvas canvas, String text, int x, int y, int width, int height) {
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int size = (int)(height * 0.7);
      //=== Text settings
      mPaint.setColor(Color.WHITE);          // Set the paint color to white (text color)
      mPaint.setStyle(Paint.Style.FILL);     // Set a fill style for text drawing
      mPaint.setTextSize(size);              // Set the text size to 70% of the rectangle height
      mPaint.setColor(Color.WHITE) ;         // Set the text color to white
      mPaint.setTextAlign(Paint.Align.CENTER);    // Position the text, plus/minus half of its width to center it 

      String textToDraw = new String(text);  // Get the text we want to draw 
	    
      Rect textBounds = new Rect();
      mPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds  ); 
      canvas.drawText(textToDraw, x + (width >> 1), y + (height>>1)+ (textBounds.bottom-textBounds.top)/2, mPaint );         

	   }

	 
	 private void createRoundImage()
	 {
		 Bitmap output = Bitmap.createBitmap(14, 14,
		           Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);

		    final Paint paint = new Paint();
		    
		    paint.setAntiAlias(true);
		    paint.setStyle(Paint.Style.FILL);
		    paint.setColor(Color.BLACK);
		    
		    final RectF rectNormal = new RectF(0.0f, 0.0f, 14.0f, 14.0f);
		    
		    canvas.drawRect(rectNormal, paint);
		    
		    if(bmdH==null)
		    {
		    	bmdH = new PaintDrawable();
		    }

		    Shape s = new Shape() {
				
				@Override
				public void draw(Canvas canvas, Paint paint) {
		
					Paint p = new Paint();
					p.setAntiAlias(true);
					p.setStyle(Paint.Style.FILL);
					EmbossMaskFilter emboss = new EmbossMaskFilter( new float[] { -2, -2, 1 }, 0.3f, 2, 8.2f);
					p.setMaskFilter(emboss);
					p.setColor(Color.parseColor("#222222"));
			        canvas.drawRect(new RectF(0.0f, 0.0f, 7.0f, 7.0f), p);

			        p.setMaskFilter(null);
			        p.setColor(Color.BLACK);
			        canvas.drawRect(new RectF(0.0f, 0.0f, 5.0f, 5.0f), p);

					
				}
			};
			bmdH.setShape(s);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.saveLayer(rectNormal, paint, Canvas.ALL_SAVE_FLAG);
			
			bmdH.draw(canvas);
			canvas.restore();
			
			bm=output;
	      
	 }

	 
	 /**
	  * Invalidates only on a real change, so a stream of move events over one region does not
	  * cause repeated redraws.
	  */
	 public void setSelection(byte val) {
		 if(selected!=val)
		 {
			 selected = val;
			 invalidate();
		 }
	}
	 
	 public void resetSelection()
	 {
		 setSelection(NOTHING);
	 }
	 
	 /**
	  * Classifies a point by its distance from the pad centre: under radiusSmall is OK, under
	  * radius is a sector, and anything farther is tested against the extra circle.
	  */
	 public byte getAction(float xP, float yP)
	 {
		float x = x2-xP;
		float y = y2-yP;
		float z = (float)Math.sqrt( Math.pow(x, 2) + Math.pow(y,2) );
		byte action;
		if(z<radiusSmall)
		{
			action = OK;
		}
		else if(z<radius)
		{
			// asin of dy over the distance gives the angle from horizontal, in -90 to 90 degrees.
			// For centre (200, 300), a touch at (300, 320) lies about 102 away at about -11
			// degrees, so it is horizontal and returns RIGHT.
			float s = (float)Math.asin( y / z );
			s = (float)Math.toDegrees(s);
			boolean horizontal = false;
			if(s<45 && s>-45){
				horizontal = true;
			}
			if(horizontal){
				if(xP<x2)
				{
					action=LEFT;
				}
				else
				{
					action=RIGHT;
				}
			}
			else
			{
				if(yP<y2)
				{
					action = TOP;
				}
				else
				{
					action = BOTTOM;
				}
			}
		}
		else
		{
			// distance to the centre of the extra button
			z = (float)Math.sqrt( Math.pow(cx-xP, 2) + Math.pow(cy-yP ,2) );
			if(z<cRad)
			{
				action=EXTRA;
			}
			else
			{
				action=NOTHING;
			}
			
		}
		return action;
	 }
	 
	 public boolean isOK()
	 {
		 return (selected==OK);
	 }
	 
	 public int getSelection()
	 {
		 return selected;
	 }
}
