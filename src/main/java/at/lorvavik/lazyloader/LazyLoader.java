/*
 * Shows images from URLs in image views. A hit in the shared 64-entry memory cache is shown at
 * once. Otherwise a placeholder is shown, and one of three background threads reads the image from
 * a file in the cache folder or downloads it into that file, then posts it to the main thread.
 * Before the bitmap is set, the view's tag is compared with the URL, so a view reused for another
 * URL keeps its newer image. The memory cache and the thread pool are static and shared by all
 * instances.
 */
package at.lorvavik.lazyloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import at.lorvavik.connection.WebConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs in the background into image views, with a memory cache and a file cache in the
 * app's cache folder. The view's tag holds the URL it waits for, so a recycled row shows the right image.
 */
public class LazyLoader {

	/**
	 * The limit counts entries, not bytes, because sizeOf isn't overridden, so up to 64 bitmaps of
	 * any size may be held.
	 */
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(64);
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LazyLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "lazyloader");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView, int placeholder) {
		// The tag is set first so that the posted Runnable can tell whether the view still wants
		// this URL.
		imageView.setTag(url);
		Bitmap cached = MEMORY.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholder);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed load leaves the placeholder in place and caches nothing, so the next
				// call for this URL tries again.
				if (bitmap == null) return;
				MEMORY.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The cache file name is the decimal url.hashCode(), which can be negative.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that doesn't decode falls through to a fresh download, which overwrites it.
			if (bitmap != null) return bitmap;
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = WebConnection.getDirectInputStream(url);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			out.close();
			in.close();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Deleting a partly written file keeps the next call from decoding a truncated image
			// from the cache.
			file.delete();
			return null;
		} finally {
			// On the success path these closes repeat the ones above harmlessly; they matter when
			// an exception skipped those.
			if (out != null) try { out.close(); } catch (Exception e) {}
			if (in != null) try { in.close(); } catch (Exception e) {}
		}
	}
}
