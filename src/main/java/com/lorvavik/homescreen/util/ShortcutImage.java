/*
 * Draws a home item as a square tile: a rounded rectangle with a base-color fill, a dark vignette,
 * a top highlight, the item's icon and an embossed translucent overlay. onMeasure derives the tile
 * side from the given width. onDraw requests the bitmap lazily, and getBitmap first tries a PNG
 * cached on disk; otherwise it renders one and writes it to that file. The four paints are static,
 * so all instances share them, and each construction with a HomeItem resets them.
 */
package com.lorvavik.homescreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;

import java.io.File;
import java.io.FileOutputStream;

public class ShortcutImage extends View {

	/**
	 * Its color is set from BaseColor in the HomeItem constructor, and getBitmap uses it as the
	 * tile fill.
	 */
	private static Paint BACKGROUND = new Paint();
	private static Paint TEXT = new Paint();
	private static Paint BITMAP = new Paint();
	private static Paint BLUR_OUTER = new Paint();
	private Bitmap bm;
	private RectF rect = new RectF(0, 0, 0, 0);
	private RectF rectContent = new RectF(0, 0, 0, 0);
	/**
	 * Side of the square tile in pixels, taken from the measured width; onDraw compares it with
	 * oldLength to notice a size change.
	 */
	private int length = 100;
	private int lengthHalf = length / 2;
	private int oldLength = length;
	private int radius;
	private int stroke;
	public int scaleW = -1;
	public int height = 200;
	public int width = 800;
	/**
	 * Built in getBitmap, once the stroke is known.
	 */
	private EmbossMaskFilter emf;
	private Drawable keyDrawable;
	private Camera camera = new Camera();
	private LinearLayout ll;
	public HomeItem hi;

	/**
	 * Without a HomeItem, hi stays null and onDraw draws nothing until hi is assigned.
	 */
	public ShortcutImage(Context context) {
		super(context);
	}

	public ShortcutImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShortcutImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShortcutImage(Context context, HomeItem elem) {
		super(context);
		hi = elem;
		BACKGROUND.setAntiAlias(true);
		BACKGROUND.setStyle(Paint.Style.FILL);
		BACKGROUND.setColor(BaseColor.getBaseColor(context));

		BITMAP.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		BITMAP.setFilterBitmap(true);

		TEXT.setAntiAlias(true);
		TEXT.setColor(Color.WHITE);
		TEXT.setTypeface(Typeface.DEFAULT_BOLD);

		BLUR_OUTER.setFlags(Paint.ANTI_ALIAS_FLAG);
		BLUR_OUTER.setColor(Color.parseColor("#FF0000"));
	}

	public ShortcutImage(Context context, HomeItem hi, LinearLayout ll) {
		this(context, hi);
		this.ll = ll;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG);
		final PaintFlagsDrawFilter clearfil = new PaintFlagsDrawFilter(
				Paint.FILTER_BITMAP_FLAG, 0);
		canvas.setDrawFilter(setfil);

		canvas.scale((float) .9, (float) .9, getWidth() / 2, getHeight() / 2);

		// A size change drops the rendered bitmap so one is built or loaded at the new side.
		if (oldLength != length) {
			bm = null;
			oldLength = length;
		}

		if (hi != null) {
			canvas.save();
			camera.save();
			camera.applyToCanvas(canvas);
			// rect is centred on the origin, so shifting by half the side moves it to the top
			// left: with length 100 it spans -50..50 and lands on 0..100.
			canvas.translate(lengthHalf, lengthHalf);
			if (bm == null)
				bm = getBitmap();
			// bm stays null when rendering fails, so the tile is skipped for this frame and tried
			// again on the next draw.
			if (bm != null)
				canvas.drawBitmap(bm, null, rect, BITMAP);
			camera.restore();
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	public Bitmap getBitmap() {
		Bitmap ret = getCachedBitmap();
		if (ret == null) {
			try {
				// The rendered bitmap is returned even if writing the cache file fails; only an
				// exception while rendering turns the result into null.
				ret = getBitmap(length, radius, stroke);
				File f = FileUtil
						.getHomeScreenCacheFile(getContext(), hi, true);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(f.getAbsoluteFile());
					ret.compress(Bitmap.CompressFormat.PNG, 100, out);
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
				ret = null;
			}
		}
		return ret;
	}

	public Bitmap getCachedBitmap() {
		File f = FileUtil.getHomeScreenCacheFile(getContext(), hi, true);
		if (f.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			int min = 0;
			try {
				Drawable bmd = hi.getDrawable(getContext());
				Bitmap icon = ((BitmapDrawable) bmd).getBitmap();
				// An icon that is not a BitmapDrawable throws here, leaving min at 0 so the tile
				// side is used instead.
				min = Math.min(icon.getWidth(), length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: with length 144 and a 96-pixel icon, min is 96, so a cached file 100 pixels
			// high is reused while one 144 pixels high is rendered again.
			if (min == 0)
				min = length;
			// only reuse the cached image if its size is close to the expected one
			if (bitmap != null && Math.abs(bitmap.getHeight() - min) < 20)
				return bitmap;
		}
		return null;
	}

	public Bitmap getBitmap(int size, final int radius, final int stroke) {
		Drawable bmd = hi.getDrawable(getContext());
		// Bitmap.createBitmap rejects a zero side, hence the raise to 1. Corner radius and emboss
		// blur are derived from size here: size 100 gives radius2 10 and stroke2 (int)(10/1.8) =
		// 5.
		size = size == 0 ? 1 : size;
		final int radius2 = (int) (size * .1f);
		final int stroke2 = (int) (radius2 / 1.8f);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);

		final RectF rectNormal = new RectF(0, 0, size, size);
		// This opaque rounded rect is the destination for the SRC_IN layer below. Layer pixels
		// survive only where it was drawn and keep their own colors, so the red itself is
		// replaced.
		bitmapCanvas.drawRoundRect(rectNormal, radius2, radius2, paint);

		final int size2 = size;
		// keyDrawable is created once per view, but its shape is replaced on every call so it
		// matches the current size.
		if (keyDrawable == null)
			keyDrawable = new PaintDrawable();

		Shape keyShape = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				Paint pp = new Paint();
				pp.setAntiAlias(true);
				pp.setStyle(Paint.Style.FILL);
				pp.setColor(Color.parseColor("#33FFFFFF"));
				emf = new EmbossMaskFilter(new float[] { 2, 1, 1 }, 0.3f, 10,
						stroke2);
				pp.setMaskFilter(emf);
				canvas.drawRoundRect(rectNormal, radius2, radius2, pp);
			}
		};
		((PaintDrawable) keyDrawable).setShape(keyShape);

		PaintDrawable backgroundDrawable = new PaintDrawable();
		Shape backgroundShape = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.drawRoundRect(rectNormal, radius2, radius2, BACKGROUND);

				RadialGradient gradient = new RadialGradient(size2 / 2,
						size2 / 2, size2, new int[] { 0x00000000, 0x00000000,
								0xAA000000 }, new float[] { 0.0f, 0.25f, 1.0f },
						Shader.TileMode.CLAMP);

				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setDither(true);
				p.setShader(gradient);
				canvas.drawRoundRect(rectNormal, radius2, radius2, p);
				int rad = (int) (size2 * .85);
				LinearGradient lgradient = new LinearGradient(size2 / 2, 0, size2 / 2, -size2 / 2 + rad, 0xffffff, 0x11ffffff, Shader.TileMode.CLAMP);

				p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setDither(true);
				p.setShader(lgradient);
				// The circle is centred above the top edge, so only its lower part falls on the
				// tile as a highlight band: with size 100 it is centred at (50, -50) with radius
				// 85 and reaches down to y 35.
				canvas.drawCircle((size2 / 2), -size2 / 2, rad, p);
			}
		};
		backgroundDrawable.setShape(backgroundShape);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		bmd.setBounds(0, 0, size, size);
		// everything drawn in this layer is clipped to the rounded rect
		bitmapCanvas.saveLayer(rectNormal, paint, Canvas.ALL_SAVE_FLAG);
		backgroundDrawable.draw(bitmapCanvas);
		bmd.draw(bitmapCanvas);
		keyDrawable.draw(bitmapCanvas);
		bitmapCanvas.restore();

		return output;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int length = width;
		// In UNSPECIFIED mode, and when the width is unchanged, the geometry is left alone.
		if (widthMode != MeasureSpec.UNSPECIFIED && this.length != length) {
			this.length = length;
			// Example: a width of 120 gives radius 12, stroke 6 and lengthHalf 60, so rect spans
			// -60..60 and rectContent is that square inset by 6 on each side.
			radius = (int) (length * .1f);
			stroke = (int) (radius / 1.8f);
			lengthHalf = length / 2;
			rect.set(-lengthHalf, -lengthHalf, lengthHalf, length - lengthHalf);
			rectContent.set(-lengthHalf + stroke, stroke - lengthHalf,
					lengthHalf - stroke, length - stroke - lengthHalf);
			if (ll != null) {
				// The parent row takes the full width and the tile height.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						getLength());
				ll.setLayoutParams(lp);
			}
		}
		// Passing the width spec for both dimensions makes the measured height follow the width,
		// so the view is square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public int getLength() {
		return length;
	}


	public static int count = 0;

	/**
	 * Recycles each non-null bitmap passed in. On every tenth run, counted across all instances,
	 * it also asks the VM to collect garbage.
	 */
	public class RecycleTask extends MyAsyncTask<Bitmap, Void, Void> {

		@Override
		protected Void doInBackground(Bitmap... params) {
			for (Bitmap bmp : params) {
				if (bmp != null) {
					bmp.recycle();
				}
			}
			count++;
			count = count % 10;
			if (count == 0)
				System.gc();
			return null;
		}
	}

}
