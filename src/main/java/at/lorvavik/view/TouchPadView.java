/*
 * Paints a touch pad surface with three layers. The first is optional glowing spots under up to
 * two touch points, joined by a gradient line. The second is a tiled texture of small embossed
 * squares over the whole area, and the third is a dark vignette toward the edges. Touch positions
 * come in through setCoordinates and are cleared by resetCoordinates; both schedule a redraw, and
 * onDraw reads the positions from the shared points array. The glow appears only while the
 * mouse_effect preference is true, which is its default, and createRoundImage builds the texture
 * tile on the first draw.
 */
package at.lorvavik.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import at.lorvavik.winput.R;

public class TouchPadView extends View{
		
	private static final String MOUSE_EFFECT = "mouse_effect";
	/**
	 * Static, so it holds the height of whichever instance drew last.
	 */
	public static int HEIGHT = 0;
	PaintDrawable bmdH;
	Bitmap bm,radialBM;
	Point v = new Point();
	private SharedPreferences prefs;
	int tmpWidth = -1, tmpHeight = -1;
	
	/**
	 * Scroller orientation codes. getScroller always returns VERTCIAL.
	 */
	public final static byte NONE = 0, VERTCIAL = 1, HORIZONTAL = 2;

	public TouchPadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TouchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchPadView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Slots for the first two pointers. A null slot is skipped when drawing.
	 */
	Point[] points = new Point[2];

	@Override
	protected void onDraw(Canvas canvas) {
		
		
		TouchPadView.HEIGHT = getHeight();
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#777777"));
		
		canvas.drawColor(Color.parseColor("#222222"));
		
		if(prefs != null && prefs.getBoolean(MOUSE_EFFECT, true)){
			// Each glow is a radial gradient of radius 100, running from the HIGHLIGHT color at
			// the point to transparent at the rim.
			int r = 100;
			for (Point p : points) {
				if (p == null)
					continue;
				
				Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
				RadialGradient rg = new RadialGradient(p.x,
						p.y,
						r,
						new int[] {getContext().getResources().getColor(R.color.HIGHLIGHT), 
								Color.TRANSPARENT },
						new float[] { 0, 1 }, Shader.TileMode.CLAMP);
				
				paint1.setShader(rg);
				canvas.drawCircle(p.x, p.y, r, paint1);
			}
			
			if(points[0] != null && points[1] != null){
				Point start = points[0];
				Point end = points[1];
				
				// v points from the second pointer to the first.
				v.x = start.x - end.x;
				v.y = start.y - end.y;
				
				float length = (float) Math.sqrt(Math.pow(v.x, 2) + Math.pow(v.y, 2));
				
				int rHalf = r/2;
				int rQuar = rHalf/2;
				
				// (diff_x, diff_y) is start moved a quarter radius, 25 px, along the perpendicular
				// of v, so the gradient runs across the 50 px stroke rather than along it. For
				// example, start (0,0) and end (100,0) give v (-100,0), length 100 and a gradient
				// end of (0,-25). MIRROR tiling repeats the fade beyond that end.
				float diff_x = start.x - (v.y / length) * rQuar;
				float diff_y = start.y + ((v.x / length) * rQuar);
				
				Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint1.setColor(getContext().getResources().getColor(R.color.HIGHLIGHT) );
				paint1.setStrokeWidth(rHalf);
				// Half opacity on the paint is combined with the colors the shader supplies.
				paint1.setAlpha(128);
				
				LinearGradient lg = new LinearGradient(start.x, start.y, diff_x, diff_y,
						getContext().getResources().getColor(R.color.HIGHLIGHT), Color.TRANSPARENT,
						Shader.TileMode.MIRROR);
				
				paint1.setShader(lg);
				canvas.drawLine(start.x, start.y, end.x, end.y, paint1);
			}
		}
		
		/* Background */
		if(this.bm == null)
			createRoundImage();
		
		Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The 14 px tile repeats in both directions to fill the view.
		BitmapShader bitmapShader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint1.setShader(bitmapShader);
		
		float rWidth = getWidth();
		float rHeight = getHeight();
		
		RectF rect1 = new RectF(0,0, rWidth, rHeight);
		
		canvas.drawRect(rect1, paint1);
		
		/* Darkened edges */
		Paint left = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The vignette radius is the longer side of the view. It is kept at 1 or more because
		// RadialGradient rejects a radius of zero or less, as happens before the view has a size.
		int width = getHeight();
		if(getWidth() > width)
			width = getWidth();
		
		left.setAntiAlias(true);
		left.setStyle(Paint.Style.FILL);

		final int rad = width;

		// Centred on the view, the vignette stays transparent up to 20% of the radius and blends
		// to black at the radius.
		RadialGradient rg = new RadialGradient(getWidth()/2,
				getHeight()/2, rad <= 0 ? 1 : rad, new int[] {
						Color.TRANSPARENT, Color.BLACK },
						new float[] { 0.2f, 1f }, Shader.TileMode.CLAMP);
		
		left.setShader(rg);
		canvas.drawRect(new RectF(0,0,getWidth(),getHeight()), left);
	
		tmpWidth = getWidth();
		tmpHeight = getHeight();
	}
	
	/**
	 * Draws a fixed scroll bar at (100,100): a 400 px translucent white line, 42 px wide with
	 * round caps, and a darker segment from x 200 to 300 over it.
	 */
	private void paintScroller(Canvas canvas){
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		
		p.setColor(Color.parseColor("#66FFFFFF"));
		p.setStrokeWidth(42f);
		p.setStrokeCap(Paint.Cap.ROUND);
		
		int w = 100,h = 100,l = 400;
		
		canvas.drawLine(w,h,w+l,h,p);
		
		p.setColor(Color.parseColor("#99000000"));
		canvas.drawLine(w*2, h, (w*2)+l/4, h, p);
	}
	
	public byte getScroller(){
		return VERTCIAL;
	}
	
	/**
	 * Builds a red bitmap the size of the view, then draws the vignette shape into a layer saved
	 * with SRC_IN. On restore, the layer is kept only where the red base is opaque, and the result
	 * is stored in radialBM.
	 */
	private void createRadialImage(){
		Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		
		final RectF rectNormal = new RectF(0,0,getWidth(),getHeight());
		c.drawRect(rectNormal, paint);
		
		if(bmdH == null)
			bmdH = new PaintDrawable();
		
		
		int width = getHeight();
		if(getWidth() > width)
			width = getWidth();
		final int rad = width;
		
		Shape s = new Shape(){
			public void draw(Canvas canvas, Paint paint) {
				Paint pp = new Paint();
				pp.setAntiAlias(true);
				pp.setStyle(Paint.Style.FILL);
				

				int width = TouchPadView.this.getWidth();
				int height = TouchPadView.this.getHeight();

				RadialGradient rg = new RadialGradient(width/2,
						height/2, rad <= 0 ? 1 : rad, new int[] {
								Color.TRANSPARENT, Color.BLACK },
								new float[] { 0.2f, 1f }, Shader.TileMode.CLAMP);
				paint.setShader(rg);
				
				canvas.drawRect(new RectF(0,0,width,height), paint);
				
				
			}
		};
		
		bmdH.setShape(s);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.saveLayer(rectNormal, paint, Canvas.ALL_SAVE_FLAG);
		bmdH.draw(c);
		c.restore();
		
		this.radialBM = output;

		
	}

	
	/**
	 * Builds the 14x14 texture tile. On a black base, a layer composited with SRC_IN holds an
	 * embossed 7x7 #222222 square with a 5x5 black square over its top-left corner. Repeated by
	 * the shader, this gives a grid of small raised squares every 14 px.
	 */
	private void createRoundImage(){
		
		int pad = 14;
		
		Bitmap output = Bitmap.createBitmap(pad, pad, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		
		final RectF rectNormal = new RectF(0,0,pad,pad);
		c.drawRect(rectNormal, paint);
		
		if(bmdH == null)
			bmdH = new PaintDrawable();
		
		
		Shape s = new Shape(){
			public void draw(Canvas canvas, Paint paint) {
				Paint pp = new Paint();
				pp.setAntiAlias(true);
				pp.setStyle(Paint.Style.FILL);
				
				EmbossMaskFilter maskfilter = new EmbossMaskFilter(new float[] {-2,-2,1}, 0.3f, 2, 8.2f);
				pp.setMaskFilter(maskfilter);
				pp.setColor(Color.parseColor("#222222"));
				canvas.drawRect(new RectF(0,0,7,7), pp);
				pp.setMaskFilter(null);
				pp.setColor(Color.BLACK);
				canvas.drawRect(new RectF(0,0,5,5), pp);
			}
		};
		
		// bmdH is shared with createRadialImage. Each builder sets its own shape just before
		// drawing, so the installed shape is the one from the latest call.
		bmdH.setShape(s);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.saveLayer(rectNormal, paint, Canvas.ALL_SAVE_FLAG);
		bmdH.draw(c);
		c.restore();
		this.bm = output;
		
	}
	
	/**
	 * Only pointer indices 0 and 1 are stored, and higher ones are ignored. Once a Point exists it
	 * is reused, and coordinates are truncated to whole pixels.
	 */
	public void setCoordinates(int pointer, float x, float y) {
		if(pointer < 2){
			if(points[pointer] == null)
				points[pointer] = new Point();
		
			points[pointer].x = (int) x;
			points[pointer].y = (int) y;
			this.postInvalidate();
		}
		
	}
	
	/**
	 * Clearing both slots removes the glow and the connecting line on the next draw.
	 */
	public void resetCoordinates(){
		points[0] = null;
		points[1] = null;
		this.postInvalidate();
	}
	
	
}
