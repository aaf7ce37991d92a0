/*
 * Draws a spring-loaded slider thumb on a gray track and turns drags along it into discrete prev
 * and next steps. onTouch moves the thumb to the finger, keeps the thumb inside the view, and
 * reports down, up and step events to the AbstractSliderAction set through setSliderAction.
 * Lifting or cancelling the touch starts a DefaultPositionTask that eases pos back to the centre,
 * and a new touch cancels it. onDraw works out the centre from the current size on every pass and
 * draws a thumb bitmap that getBitmap builds once.
 */
package at.lorvavik.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.remote.R;

public class SliderView extends View implements View.OnTouchListener{
	
	/**
	 * The value -1000000 means no position yet, and onDraw replaces it with defaultPos on the
	 * first pass. defaultPos is recomputed from the view size on every draw.
	 */
	private int pos = -1000000,defaultPos = 0;
	private Bitmap bitmap = null;
	private int mode = HORIZONTAL ;
	public static final int HORIZONTAL = 0,VERTICAL = 1;
	/**
	 * The coordinate at which the touch-down or the last step was reported. Move distances are
	 * measured from here.
	 */
	private int last = -1;
	private SharedPreferences prefs;
	private String SENSITIVITY = "mouse_scroll_sensitivity";
	private int max = 500;
	/**
	 * Copies of getTop and getLeft, refreshed on every draw.
	 */
	public int top = 0, left = 0;
	
	private AbstractSliderAction sliderAction;
	
	
	public SliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public SliderView(Context context) {
		super(context);
		init(context,null);
	}
	
	private void init(Context c, AttributeSet aset){
		this.setOnTouchListener(this);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(c);
		
		// Only the orientation attribute is read. Any value other than "vertical", or no attribute
		// at all, leaves the slider horizontal. The TypedArray is recycled once the loop ends.
		TypedArray a = c.obtainStyledAttributes( aset, R.styleable.SliderView);
		
		int n = a.getIndexCount();
	    for(int i = 0; i<n;i++){
	    	int attr = a.getIndex(i);
	    	
	    	switch (attr) {
			case R.styleable.SliderView_orientation:
				String mode = a.getString(attr);
				if(mode != null && mode.equals("vertical"))
					this.mode = VERTICAL;
				break;
			}
	    	
	    
	    }
	    a.recycle();
	}
	
	public void setSliderAction(AbstractSliderAction a){
		this.sliderAction = a;
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		this.top = this.getTop();
		this.left = this.getLeft();
		
		if(mode == VERTICAL){
			defaultPos = height/2;
		}else{
			defaultPos = width/2;
		}
		
		if(this.pos == -1000000){
			this.pos = defaultPos;
		}
			
		canvas.drawColor(Color.GRAY);
		
		// The thumb spans a quarter of the track length, centred on pos. With width 400 and pos
		// 200 it covers x 150 to 250 across the full height. Vertical mode uses the height
		// instead.
		RectF r = new RectF(pos-width/8,0,pos+width/8,height);
		
		if(this.mode == VERTICAL){
			r = new RectF(0,pos-height/8,width,pos+height/8);
		}
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(0xFF444444);
		
		
		// The thumb bitmap is built once from the first rectangle. Later draws only scale it into
		// the current rectangle through drawBitmap.
		if(this.bitmap == null)
			bitmap = getBitmap(r);

		if(bitmap != null)
			canvas.drawBitmap(bitmap, null, r, p);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		
		// A new touch stops any running return animation so it does not fight the finger, and
		// releasing starts a new one.
		if(action == MotionEvent.ACTION_DOWN){
			cancelTask();
		}else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
			toDefaultPosition();
		}
		
		int tmp = (int) event.getX();
		
		if(mode == VERTICAL)
			tmp = (int) event.getY();
		
		int half = getWidth()/8;
		
		if(mode == VERTICAL)
			half = getHeight()/8;
		
		
		// Clamps pos so the thumb's half-length never leaves the view. With width 400, half is 50,
		// so a touch at x 20 puts pos at 50 and a touch at x 380 puts pos at 350.
		if(tmp < half){
			pos = half;
		}else if(mode == HORIZONTAL && tmp > getWidth() - half){
			pos = getWidth() - half;
		}else if(mode == VERTICAL && tmp > getHeight() - half){
			pos = getHeight() - half;
		}else{
			pos = tmp;
		}
		
		postInvalidate();
		
		if(sliderAction != null){
			// Vertical input is negated so that moving up raises val, just as moving right does in
			// horizontal mode.
			int val = (int) (this.mode == HORIZONTAL ? event.getX() : -event.getY());
			if(action == MotionEvent.ACTION_DOWN){
				sliderAction.down(getContext());
				last = val;
			}else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
				sliderAction.up(getContext());
			}else if(action == MotionEvent.ACTION_MOVE){
				// The sensitivity preference, default 25, is read again on every move. With last
				// at 100, val 70 gives diff 30, which is above 25, so prev fires and last becomes
				// 70. val 130 gives diff -30, whose magnitude exceeds 25, so next fires. Moves
				// within 25 fire nothing and leave last unchanged, so small drags add up.
				int diff = last - val;
				int MAX = prefs.getInt(SENSITIVITY,25);
				if( diff > MAX){
					sliderAction.prev(getContext());
					last = val;
				}else if(Math.abs(diff) > MAX){
					sliderAction.next(getContext());
					last = val;
				}
				
			}
		}
		
		
		// Consumes every event, so the view goes on receiving the move and up events of the
		// gesture.
		return true;
	}
	
	DefaultPositionTask task;
	
	/**
	 * Each call replaces task, so cancelTask only reaches the animation started most recently.
	 */
	public void toDefaultPosition(){
		task = new DefaultPositionTask();
		task.execute();
	}
	
	public void cancelTask(){
		if(task != null)
			task.cancel(true);
	}


	/**
	 * Renders the thumb at the size of r: a dark rounded rectangle with 5 px corners, covered by
	 * an embossed translucent white rounded rectangle drawn through a PaintDrawable shape. Both
	 * draws use rectNormal, which is the full bitmap area.
	 */
	public Bitmap getBitmap(RectF r) {

		int width  = (int) r.width();
		int height = (int) r.height();
		
		
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#111111"));
		
		final RectF rectNormal = new RectF(0,0,width,height);
		
		c.drawRoundRect(rectNormal, 5, 5, paint);
		
		
		
		PaintDrawable keyDrawable = new PaintDrawable();
		Shape keyShape = new Shape(){
			public void draw(Canvas canvas, Paint paint) {
				Paint pp = new Paint();
				pp.setAntiAlias(true);
				pp.setStyle(Paint.Style.FILL);
				pp.setColor(Color.parseColor("#33FFFFFF"));
				EmbossMaskFilter emf = new EmbossMaskFilter(new float[] {2, 1, 1}, 0.3f, 10, 5f);
				pp.setMaskFilter(emf);
				
				canvas.drawRoundRect(rectNormal, 5, 5, pp);
			}
		};
		
		keyDrawable.setShape(keyShape);
		
		keyDrawable.draw(c);
		
		return output;
	}


	public void setOrientation(int val) {
		this.mode = val;
		
		this.postInvalidate();
	}
	
	/**
	 * Eases pos back to defaultPos in 25 steps, sleeping 40 ms after each step and publishing
	 * every intermediate value.
	 */
	public class DefaultPositionTask extends MyAsyncTask<Void, Float, Void>{

		private static final int STEPS = 25;
		
		@Override
		protected Void doInBackground(Void... params) {
			float pos = SliderView.this.pos;
			// Each step shrinks the remaining offset by a factor of 0.8. From pos 300 to
			// defaultPos 200 the values are 280, 264, 251.2 and so on. The last step publishes
			// defaultPos itself, so the thumb ends exactly at the centre.
			float difference = pos - defaultPos;
			float speed = 0.8f;
			float multiplier = 1;
			
			for (int i = 0;i<STEPS; i++) {
				if (isCancelled())
					break;
				
				if(i+1 == STEPS){
					publishProgress((float)defaultPos);
				}else{
					multiplier *= speed;
					float result = ((difference*multiplier)+defaultPos);
					
					
					publishProgress(result);
				}
				
				try { Thread.sleep(40); } catch (Exception e) { }
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Float... values) {
			float pos = values[0];
			
			// Values that arrive after a cancel are dropped, so they cannot pull the thumb away
			// from the finger.
			if(!isCancelled()){
				SliderView.this.pos = (int)pos;
				SliderView.this.postInvalidate();
			}

		}

	}

}
