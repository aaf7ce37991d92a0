/*
 * Draws a square home-screen tile for a HomeItem: its icon composited onto a rounded, shaded
 * background and cached as a PNG per item, with an optional trimmed name. When selected it adds a
 * camera tilt and a red outer glow, and edit mode dims items not being edited. onMeasure derives
 * side length, radius and stroke from the width, and onDraw rebuilds the bitmap lazily after a
 * size change, reset or image change. The paints are static, so all instances share them.
 */
package at.lorvavik.homescreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.HomeLocalAdapter;
import at.lorvavik.homescreen.HomeSettings;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.db.OnImageChangedListener;
import at.lorvavik.homescreen.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ElementView extends View implements OnImageChangedListener {

	private static Paint BACKGROUND = new Paint();
	private static Paint TEXT = new Paint();
	private static Paint TEXT_BOLD = new Paint();

	private static Paint BITMAP = new Paint();
	private static Paint BLUR_OUTER = new Paint();

	private static BlurMaskFilter BLUR_MASK_FILTER;

	public HomeItem hi;
	private RectF rect = new RectF(0, 0, 0, 0);
	private RectF rectContent = new RectF(0, 0, 0, 0);
	/**
	 * oldLength lets onDraw notice a new measured length and drop the bitmap built for the old
	 * one.
	 */
	private int length = 100;
	private int lengthHalf = 50;
	private int oldLength = 100;
	public int scaleW = -1;
	public int height = 200;
	public int width = 800;
	private EmbossMaskFilter emf = new EmbossMaskFilter(new float[] { 2, 1, 1 },
			0.3f, 10, this.stroke);
	private boolean selected = false;
	private Bitmap bm;
	private Camera camera = new Camera();
	private float xDegree = 0f;
	private float yDegree = 0f;
	private static final float MAX = 5;
	private static float MAX_DEGREE = 10;
	private int imageId = 0;
	private LinearLayout ll;
	private static Bitmap highlight;

	public ElementView(Context context) {
		super(context);
	}

	public ElementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only the HomeItem constructors configure the shared paints and register for image changes.
	 * With the framework constructors hi stays null, and onDraw draws nothing until setItem
	 * supplies an item.
	 */
	public ElementView(Context context, HomeItem elem) {
		super(context);
		hi = elem;
		BACKGROUND.setAntiAlias(true);
		BACKGROUND.setStyle(Paint.Style.FILL);
		BACKGROUND.setColor(HomeSettings.getColor(context));

		BITMAP.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		BITMAP.setFilterBitmap(true);

		TEXT.setAntiAlias(true);
		TEXT.setColor(Color.WHITE);
		TEXT.setTypeface(Typeface.DEFAULT_BOLD);

		BLUR_OUTER.setFlags(Paint.ANTI_ALIAS_FLAG);
		BLUR_OUTER.setColor(Color.parseColor("#FF0000"));

		hi.addImageChangedListener(this);
	}

	/**
	 * The bitmap is recycled by a background task; clearing the reference makes the next draw
	 * reload or rebuild it.
	 */
	public void reset() {

		new RecycleTask().executeSafe(bm);
		imageId = -1;
		bm = null;
	}

	public ElementView(Context context, HomeItem hi, LinearLayout ll) {
		this(context, hi);
		this.ll = ll;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.scale(0.9f, 0.9f, getWidth()/2, getHeight()/2);

		PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG);
		PaintFlagsDrawFilter clearfil = new PaintFlagsDrawFilter(
				Paint.FILTER_BITMAP_FLAG, 0);
		canvas.setDrawFilter(setfil);

		if (oldLength != length) {
			bm = null;
			oldLength = length;
		}

		if (hi != null) {
			canvas.save();
			camera.save();

			if (selected) {
				camera.rotateX(xDegree);
				camera.rotateY(yDegree);
			}

			// Rotation is applied only while selected, and the camera and canvas saves are
			// restored at the end so the tilt does not accumulate across draws.
			camera.applyToCanvas(canvas);

			canvas.translate(lengthHalf, lengthHalf);
			if (bm == null) {
				bm = getBitmap();
			}

			if (bm != null) {
				if (selected) {
					canvas.drawBitmap(bm, null, rectContent, BITMAP);
				} else {
					canvas.drawBitmap(bm, null, rect, BITMAP);
				}
			}

			if (HomeSettings.isTextVisible(getContext())) {

				if (selected) {
					TEXT.setTextSize(radius - 3);
				} else {
					TEXT.setTextSize(radius);
				}

				String text;
				if (hi == null) {
					text = "DEFAULT";
				} else {
					text = hi.getName();
				}
				// Trims the label until it fits the inner width: each pass drops three characters
				// and appends "..". For example, with length 100 and radius 10 the limit is 80 px.
				// Text shorter than three characters becomes empty, which ends the loop.
				while (true) {
					Rect bounds = new Rect();
					TEXT.getTextBounds(text, 0, text.length(), bounds);
					int maxWidth = length - radius * 2;
					if (selected) {
						maxWidth = length - 2 * (radius + stroke);
					}

					if (text.length() == 0 || bounds.width() < maxWidth) {
						break;
					}

					text = text.length() >= 3 ? text.substring(0, text.length() - 3) + ".." : "";
				}
				// The baseline sits radius in from the bottom-left corner, or radius plus stroke
				// when selected so it stays inside rectContent.
				if (selected) {
					canvas.drawText(text, radius + 0 + stroke - lengthHalf,
							lengthHalf - (radius + stroke), TEXT);
				} else {
					canvas.drawText(text, radius + 0 - lengthHalf, lengthHalf
							- radius, TEXT);
				}
			}

			if (selected) {
				// Draws an outer blur of stroke width around the content rect, which sits stroke
				// inside rect.
				BLUR_MASK_FILTER = new BlurMaskFilter(stroke, BlurMaskFilter.Blur.OUTER);
				BLUR_OUTER.setMaskFilter(BLUR_MASK_FILTER);
				canvas.drawRoundRect(rectContent, radius, radius, BLUR_OUTER);
			}

			if (HomeLocalAdapter.isEditMode() && !hi.getEdit()) {
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor("#AA000000"));
				canvas.drawRoundRect(rect, 0, 0, paint);
			}

			camera.restore();
			
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	/**
	 * Prefers the cached PNG; otherwise renders afresh and writes the result to the cache,
	 * returning the rendered bitmap even if writing fails. An exception while rendering or
	 * locating the file yields null, so onDraw retries on the next draw.
	 */
	public Bitmap getBitmap() {
		Bitmap cache = getCachedBitmap();
		if (cache == null) {
			try {
				 cache = getBitmap(length, radius, stroke);
				File f = FileUtil.getHomeScreenCacheFile(getContext(),hi,true);

				FileOutputStream out = null;
				try {
					out = new FileOutputStream(f.getAbsoluteFile());
					cache.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				cache = null;
			}
		}
		return cache;
	}
	
	/**
	 * Accepts the cached file only if its height is within 20 px of the smaller of icon width and
	 * length. For example, icon 96 and length 120 expect 96, so a cached 100 passes and 120 does
	 * not. If the icon cannot be read, length is the target.
	 */
	public Bitmap getCachedBitmap() {
		File f = FileUtil.getHomeScreenCacheFile(getContext(),hi,true);
		if (f.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			int min = 0;
			try {
				Drawable bmd = hi.getDrawable(getContext());
				Bitmap icon= ((BitmapDrawable) bmd).getBitmap();
				min = Math.min(icon.getWidth(), length);
			} catch (Exception e) {
				e.printStackTrace();
			} 
	
			if (min == 0) {
				min = length;
			}
			
			if (bitmap != null && Math.abs(bitmap.getHeight() - min) < 20) {
				return bitmap;	
			}
		} 
		return null;
	}

	/**
	 * Renders a square of side min(icon width, size), floored at 1, with radius 10% of the side
	 * and stroke radius/1.8; e.g. side 96 gives radius 9 and stroke 5. Throws if the item's
	 * drawable is not a BitmapDrawable.
	 */
	public Bitmap getBitmap(int size, int radius2, int stroke2) {

		Drawable bmd = hi.getDrawable(getContext());
		imageId = hi.getIcon();
		
		Bitmap icon= ((BitmapDrawable) bmd).getBitmap();
		
		int min = Math.min(icon.getWidth(), size);
		if (min == 0)
			min = 1;

		int radius = (int) (min * 0.1f);
		int stroke = (int) (radius / 1.8f);
		
		final int width = min;
		Bitmap output = Bitmap.createBitmap(width, width,
				Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		
		RectF rectNormal = new RectF(0, 0, width, width);
		// The red rounded square acts as a mask: the layer saved with the SRC_IN paint is
		// composited over it on restore, so the layer shows only inside the rounded shape and
		// replaces the red.
		c.drawRoundRect(rectNormal, radius, radius, paint);

		if (keyDrawable == null) {
			keyDrawable = new PaintDrawable();
		}
		// Faint white embossed overlay; each draw also replaces the view's emf field.
		Shape keyShape = new Shape() {

			@Override
			public void draw(Canvas canvas, Paint paint) {
				Paint pp = new Paint();
				pp.setAntiAlias(true);
				pp.setStyle(Paint.Style.FILL);
				pp.setColor(Color.parseColor("#33FFFFFF"));
				emf = new EmbossMaskFilter(new float[] { 2, 1, 1 }, 0.3f, 10,
						stroke);
				pp.setMaskFilter(emf);
				canvas.drawRoundRect(rectNormal, radius, radius, pp);

			}
		};
		((PaintDrawable) keyDrawable).setShape(keyShape);

		PaintDrawable backgroundDrawable = new PaintDrawable();
		final int size2 = min;
		// The background is the settings colour, a radial darkening towards the edges, and a faint
		// linear highlight inside a circle centred above the top edge.
		Shape backgroundShape = new Shape() {
 
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.drawRoundRect(rectNormal, radius, radius,
						BACKGROUND);

				RadialGradient gradient = new RadialGradient(size2 / 2,
						size2 / 2, size2, new int[] { 0x00000000, 0x00000000,
								0xAA000000 }, new float[] { 0f, 0.25f, 1f },
						Shader.TileMode.CLAMP);

				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setDither(true);
				p.setShader(gradient);
				canvas.drawRoundRect(rectNormal, radius, radius, p);

				int rad = (int) (size2*0.85);
				
				LinearGradient lgradient = new LinearGradient( 
						size2/2, 0,
						size2/2, -size2/2+rad, 0x00FFFFFF, 0x11FFFFFF,
						Shader.TileMode.CLAMP);
				Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);

				p1.setDither(true);
				p1.setShader(lgradient);
				canvas.drawCircle(size2/2, -size2/2, rad,
						p1);

			}
		};
		backgroundDrawable.setShape(backgroundShape);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		bmd.setBounds(0, 0, width, width);
		// Inside the layer the draw order is background, icon, then key overlay, so each covers
		// the one before.
		c.saveLayer(rectNormal, paint, Canvas.ALL_SAVE_FLAG);
		backgroundDrawable.draw(c);
		bmd.draw(c);
		keyDrawable.draw(c);

		c.restore();
		System.gc();
		return output;
	}

	/**
	 * Order matters: the old bitmap is queued for recycling before the new item is set, and the
	 * old item is recycled only after the swap.
	 */
	public void setItem(HomeItem hi) {
		reset();
		HomeItem old = this.hi;
		
		this.hi = hi; 
		if (hi != null) {
			hi.addImageChangedListener(this);
		}

		postInvalidate();

		if (old != null) {
			old.recycle();
		}
	}

	private int radius;
	private int stroke;
	private Drawable keyDrawable;
	private Drawable bmd;

	/**
	 * Only the width drives sizing, and values are recomputed only when it changes. For example,
	 * width 200 gives radius 20, stroke 11, and rects spanning -100..100 with content inset by 11.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(widthMeasureSpec);

		if (mode != MeasureSpec.UNSPECIFIED) {
			if (length != width) {
				length = width;

				radius = (int) (length * 0.1f);
				stroke = (int) (radius / 1.8f);

				lengthHalf = length / 2;
				rect.set(-lengthHalf, -lengthHalf, lengthHalf, length
						- lengthHalf);
				rectContent.set(-lengthHalf + stroke, stroke - lengthHalf,
						lengthHalf - stroke, length - stroke - lengthHalf);

				if (ll != null) {
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, getLength());
					ll.setLayoutParams(lp);
				}
			}
		}

		// Passing the width spec twice makes the view square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public void setSelection(boolean b) {
		selected = b;
		postInvalidate();
	}

	/**
	 * Tilt grows linearly with the touch offset from the centre, up to MAX_DEGREE (stroke times
	 * 1.5, capped at 5). For example, length 100 and stroke 5 cap the tilt at 5, and x 75 gives
	 * yDegree 2.5.
	 */
	public void setDegree(float x, float y) {
		MAX_DEGREE = stroke * 3f / 2;
		if (MAX_DEGREE > MAX) {
			MAX_DEGREE = MAX;
		}
		if (x > lengthHalf) {
			yDegree = ((x - lengthHalf) / lengthHalf) * MAX_DEGREE;
		} else {
			yDegree = (-((length - x - lengthHalf) / lengthHalf)) * MAX_DEGREE;
		}
		if (y > lengthHalf) {
			xDegree = -((y - lengthHalf) / lengthHalf) * MAX_DEGREE;
		} else {
			xDegree = ((length - y - lengthHalf) / lengthHalf) * MAX_DEGREE;
		}
	}

	public int getLength() {
		return length;
	}

	/**
	 * Drops the bitmap so the next draw rebuilds it; no invalidate is posted here.
	 */
	@Override
	public void onImageChanged(HomeItem hi) {
		bm = null;
	}

	public static int count = 0;

	public class RecycleTask extends MyAsyncTask<Bitmap, Void, Void> {

		@Override
		protected Void doInBackground(Bitmap... params) {
			for (Bitmap bmp : params) {
				if (bmp != null)
					bmp.recycle();
			}

			count++;
			count %= 10;
			if (count == 0)
				System.gc();

			return null;
		}
	}

}
