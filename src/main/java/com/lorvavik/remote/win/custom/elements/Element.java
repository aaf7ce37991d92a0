/*
 * Base for elements that build their own Android view on a page, and the shared loader for their
 * images. getDrawable turns a '#' colour string into a ColorDrawable, or decodes a file from the
 * remote's home-screen folder, downsampled by a power of two toward the target size. Every decoded
 * bitmap goes into one static list shared by all elements, where it stays until recycle frees them
 * all at once.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.custom.CustomRemote;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class Element {

	public abstract View create(Context context, Page page);

	public CustomRemote remote;

	private static List<Bitmap> list = new ArrayList<Bitmap>();

	public Element(CustomRemote remote) {
		this.remote = remote;
	}

	/**
	 * Returns null when the file cannot be decoded or memory runs out. A malformed colour string
	 * makes Color.parseColor throw to the caller, because that call sits outside the try.
	 */
	protected Drawable getDrawable(Context context, String name, float maxHeight, float maxWidth) {
		Drawable drawable = null;
		if (name.startsWith("#")) {
			drawable = new ColorDrawable(Color.parseColor(name));
		} else {
			File dir = FileUtil.getHomeScreenPath(context, remote.hi);
			File f = new File(dir, name);
			try {

				BitmapFactory.Options o = new BitmapFactory.Options();
				// This first pass only reads the image dimensions into o, without allocating
				// pixels.
				o.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(f.getAbsolutePath(), o);

				// Find the correct scale value. It should be the power of 2.

				int scale = 1;
				// Halves until either side would drop below the target. For example, a 1000x800
				// file with a 300x300 target gives scale 2 and a 500x400 bitmap.
				while (o.outWidth / (scale * 2) >= maxWidth && o.outHeight / (scale * 2) >= maxHeight) {
					scale *= 2;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = scale;

				Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
				list.add(bitmap);
				drawable = new BitmapDrawable(context.getResources(), bitmap);

			} catch (Exception e) {
				// ignore
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				drawable = null;
			}
		}

		return drawable;
	}

	/**
	 * Recycled bitmaps can no longer be drawn, so this must run only after the views that show
	 * them are discarded.
	 */
	public static void recycle() {
		for (Bitmap bmp : list) {
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}

		list.clear();
	}
}
