/*
 * Scales images to a square of a given pixel size and writes them as PNG. The small and tile
 * variants read their target size from dimension resources, and the one-file variants overwrite
 * the source in place.
 */
package at.lorvavik.homescreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import at.lorvavik.homescreen.test.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Resizer {

	public static void resizeSmall(Context context, File f) {
		resize(f, f, getIconSize(context));
	}

	public static void resizeTile(Context context, File f) {
		resize(f, f, getTileSize(context));
	}

	public static void resizeSmall(Context context, File from, File to) {
		resize(from, to, getIconSize(context));
	}

	public static void resizeTile(Context context, File from, File to) {
		resize(from, to, getTileSize(context));
	}

	/**
	 * Does nothing if the source is missing or cannot be decoded.
	 */
	public static void resize(File from, File to, int newSize) {
		if (from.exists()) {

			// load the bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding at native pixel size in full ARGB keeps the scale math on the file's real
			// dimensions.
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inDither = false;

			Bitmap original = BitmapFactory.decodeFile(from.getAbsolutePath(), options);
			if (original == null) {
				return;
			}
			// get the width and height of the bitmap
			int width = original.getWidth();
			int height = original.getHeight();
			// set the new width and height
			int newWidth = newSize;
			int newHeight = newSize;
			// scale a square region based on the shorter side
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / width;
			// Crops a dim-by-dim square at the top-left corner, dim being the shorter side, and
			// scales it to newSize. For example, a 200x100 image with newSize 50 takes the left
			// 100x100 square at factor 0.5.
			int dim = width;
			if (width > height) {
				dim = height;
				scaleWidth = ((float) newWidth) / height;
				scaleHeight = ((float) newHeight) / height;
			}
			// create Matrix and resize bitmap
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizedBitmap = Bitmap.createBitmap(original, 0, 0, dim, dim, matrix,
					true);
			
			OutputStream os = null;
			try {
				os = new FileOutputStream(to);
				BufferedOutputStream out = new BufferedOutputStream(os,32000);
				resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public static int getTileSize(Context context) {
		// The dimension is a float in pixels, and the cast truncates it.
		return (int)context.getResources().getDimension(R.dimen.image_big);
	}

	public static int getIconSize(Context context) {
		return (int)context.getResources().getDimension(R.dimen.image_small);
	}

}
