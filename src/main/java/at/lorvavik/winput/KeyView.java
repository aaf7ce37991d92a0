/*
 * Draws one rounded keyboard key with a centred text label and a translucent highlight, and tracks
 * a pressed state from touches. Layout attributes supply the label, command string, corner radius
 * and text size. onDraw works out the key geometry from the view's height and width, builds and
 * caches an embossed overlay bitmap through createRoundImage, then paints the fill, the overlay,
 * the label and a gradient, in that order. onTouch drives setSelection, which flips the pressed
 * flag and schedules a redraw. A pressed key is drawn inset by the stroke width, with a smaller
 * label and an outer glow.
 */
package at.lorvavik.winput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class KeyView extends View implements OnTouchListener{

	private static final float MAX = 10.0f;

	/**
	 * Static, so every KeyView shares it: changing it recolours all keys, but only on their next
	 * redraw, because the setter does not invalidate.
	 */
	private static boolean isLight = false;
	private static float MAX_DEGREE = MAX;

	private static Bitmap highlight;

	private LinearGradient lg;
	private Drawable bmd;
	private Drawable bmdH;

	private Bitmap bm;
	private Paint p = new Paint();

	private RectF rect = new RectF(0,0,0,0);
	private RectF rectContent = new RectF(0,0,0,0);

	protected int radius;
	protected int width = 100;
	protected int widthHalf = width / 2;
	protected int height = 100;
	protected int heightHalf = height / 2;

	protected int stroke;

	public int scaleW = -1;
	/**
	 * Starts at -1 so that the first onDraw always sees a different height and runs the geometry
	 * setup.
	 */
	public int displayHeight = -1;
	public int displayWidth = 200;

	private EmbossMaskFilter emf= new EmbossMaskFilter(new float[] { 2, 1, 1 }, 0.3f, 10, stroke);

	protected boolean selected = false;
	
	private Camera camera = new Camera();

	private float xDegree = 0;
	private float yDegree = 0;
	private String imageId = "-1";
	private String text = "test";

	private boolean isHeight = false;

	/**
	 * Source of the corner radius, read as a dimension from circleRound; onDraw derives radius and
	 * stroke from it.
	 */
	public float  multi=15f;
	public float textSize=-1;
	/**
	 * Label size from the layout; any value not above 0 (the default is -1) means onDraw computes
	 * the size from the key dimensions.
	 */
	public float textSizeParam=-1;
	
	private String cmd = "";

	private int lastStroke = 0;

	public KeyView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public KeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
		setOnTouchListener(this);
	}

	public KeyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
		setOnTouchListener(this);
	}

	/**
	 * Copies the recognised KeyView attributes into fields. Attributes missing from the layout
	 * keep the field defaults: label "test", radius 15, automatic text size and an empty command.
	 */
	public void initialize(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyView);

		int count = a.getIndexCount();
		for (int i = 0; i < count; ++i) {
			int attr = a.getIndex(i);
			switch (attr){
			case R.styleable.KeyView_textSize:
				textSizeParam= a.getDimension(attr, -1);
				break;
			case R.styleable.KeyView_textLabel:
				text = a.getString(attr);
				break;
			case R.styleable.KeyView_circleRound:
				multi=a.getDimension(attr, 5);
				break;
			case R.styleable.KeyView_command:
				cmd=a.getString(attr);
			}
		}
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = this.getHeight();

		// Geometry is recomputed only when the height changes, so a change in width alone keeps
		// the old rectangles. Example: a 120x80 view with multi 15 gives radius 15, stroke
		// (int)(15/1.8)=8, rect (-60,-40,60,40) and rectContent (-52,-32,52,32).
		if(h != this.displayHeight){
			this.displayHeight = h;
			this.displayWidth = this.getWidth();

			int base = displayHeight;

			if(isHeight){
				base=displayHeight;
			}else{
				base=displayWidth;
			}

			this.width = displayWidth;
			this.height =displayHeight;

			radius = (int) multi;
			stroke = (int)(radius/1.8f);

			widthHalf = displayWidth/2;
			heightHalf = displayHeight/2;
			
			// Both rectangles are centred on the origin because the camera step below moves the
			// origin to the view centre. Using height-heightHalf keeps the full height when the
			// height is odd, for example 81 gives -40..41.
			rect.set(-widthHalf,-heightHalf,widthHalf,height-heightHalf);
			rectContent.set(-widthHalf+stroke,+stroke-heightHalf, widthHalf-stroke,height-stroke-heightHalf);

			emf = new EmbossMaskFilter(new float[] { 2, 1, 1 }, 0.3f, 10, stroke);
		}

		// Camera y points up, so translating by -heightHalf moves the canvas origin down to the
		// vertical centre. The save/restore pair keeps the translation and rotation from building
		// up across frames.
		camera.save();
		camera.translate(widthHalf,-heightHalf, 0);

		if(selected){
			camera.rotateX(xDegree);
			camera.rotateY(yDegree);
		}
		camera.applyToCanvas(canvas);

		p= new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL);
		if(isLight){
			p.setColor(Color.WHITE);
		}else{
			p.setColor(Color.BLACK);
		}

		if(selected){
			canvas.drawRoundRect(rectContent, radius, radius, p);
		}else{
			canvas.drawRoundRect(rect, radius, radius, p);
		}

		// The overlay bitmap is built only once, at the size of the first draw, and is afterwards
		// stretched into rect or rectContent.
		if(bm == null){
			createRoundImage();
		}

		if(selected){
			canvas.drawBitmap(bm, null, rectContent, p);
		}else{
			canvas.drawBitmap(bm, null, rect, p);
		}

		p = new Paint();
		p.setAntiAlias(true);

		if(isLight){
			p.setColor(Color.parseColor("#666666"));
		}else{
			p.setColor(Color.WHITE);
		}

		// The automatic size is two thirds of the shorter side: 120x80 gives (int)(80/1.5)=53.
		if(textSizeParam>0){
			textSize=textSizeParam;
		}else{
			textSize=(int)(width<height? width/1.5:height/1.5);
		}

		p.setTextSize(textSize);
		p.setTextAlign(Paint.Align.CENTER);

		// The bounds are measured before the pressed shrink of 3. Half their height is used as the
		// baseline, so the label sits roughly centred on the origin.
		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds);

		if(selected){
			p.setTextSize(p.getTextSize()-3);
			canvas.drawText(text,0,bounds.height()/2, p);
		}else{
			canvas.drawText(text,0,bounds.height()/2, p);
		}

		p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.WHITE);

		//Highlight on Key
		p = new Paint();
		p.setStyle(Paint.Style.FILL);
		// A pressed key gets an outer white blur around the inset rectangle. Its gradient runs
		// from -width instead of 0, so it is half as steep and covers the whole key instead of
		// only its right half.
		if(selected){
			lg= new LinearGradient(-width,0, width,0, new int[] { Color.parseColor("#00000000"), Color.parseColor("#66FFFFFF") }, new float[]{0.0f,1.0f},Shader.TileMode.CLAMP);
			
			Paint ppp = new Paint(Paint.ANTI_ALIAS_FLAG);
			ppp.setMaskFilter(new BlurMaskFilter(stroke, BlurMaskFilter.Blur.OUTER));
			ppp.setColor(Color.WHITE);
			canvas.drawRoundRect(rectContent, radius, radius, ppp);
		}else{
			lg= new LinearGradient(0,0, width,0, new int[] { Color.parseColor("#00000000"), Color.parseColor("#66FFFFFF") }, new float[]{0.0f,1.0f},Shader.TileMode.CLAMP);
		}
		p.setShader(lg);
		
		canvas.drawRoundRect(rectContent, radius, radius, p);
		
		camera.restore();
		super.onDraw(canvas);
	}

	/**
	 * Builds the overlay at the current width and height. The red rounded rectangle serves only as
	 * a mask: the layer is saved with a SRC_IN paint, so when it is composited back, its pixels
	 * survive only inside that shape and replace the red. Inside the layer, the PaintDrawable's
	 * custom shape paints a faint white embossed rounded rectangle, using the current stroke as
	 * the blur radius.
	 */
	private void createRoundImage(){
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);

		RectF rectNormal = new RectF(0,0,width,height);
		canvas.drawRoundRect(rectNormal, radius, radius, paint);

		if(bmdH==null){
			bmdH= new PaintDrawable();
		}
		// The shape ignores the size the drawable passes in and always paints rectNormal; each
		// call also replaces the emf field.
		Shape mlShape = new Shape() {
			public void draw(Canvas canvas, Paint paint){
				Paint pp = new Paint();
				pp.setAntiAlias(true);
				pp.setStyle(Paint.Style.FILL);
				pp.setColor(Color.parseColor("#22FFFFFF"));

				emf = new EmbossMaskFilter(new float[] { 2, 1, 1 }, 0.3f, 10, stroke);
				pp.setMaskFilter(emf);
				RectF recta= new RectF(0,0,width,height);
				canvas.drawRoundRect(rectNormal, radius, radius, pp);
			}
		};
		((PaintDrawable) bmdH).setShape(mlShape);


		Xfermode xfermodeHighlight= new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		paint.setXfermode(xfermodeHighlight);
		canvas.saveLayer(rectNormal, paint,
				Canvas.MATRIX_SAVE_FLAG |
				Canvas.CLIP_SAVE_FLAG |
				Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
				Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
				Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		bmdH.draw(canvas);
		canvas.restore();


		bm = output;
	}

	public void setSelection(boolean selected){
		this.selected = selected;
		postInvalidate();
	}

	public void setDegree(float x, float y){
	}

	/**
	 * ACTION_DOWN presses the key, and every other action, moves included, releases it. Returning
	 * false leaves the event unconsumed, so the view's own touch handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			setDegree(event.getX(), event.getY());
			setSelection(true);
			break;
		default:
			setSelection(false);
			setBackgroundColor(Color.TRANSPARENT);
		}
		return false;
	}

	protected static boolean isLight() {
		return isLight;
	}

	protected static void setIsLight(boolean isLight) {
		KeyView.isLight = isLight;
	}

	/**
	 * Only the label changes; the cached overlay does not depend on the text, so it needs no
	 * rebuild.
	 */
	public void setText(String text){
		this.text = text;
		postInvalidate();
	}

	public String getText(){
		return this.text;
	}
	
	/**
	 * The command is only stored and returned here; nothing in this class draws or sends it.
	 */
	public String getCommand (){
		return this.cmd;
	}

	public void setCommand (String cmd){
		this.cmd=cmd;
	}
	
}
