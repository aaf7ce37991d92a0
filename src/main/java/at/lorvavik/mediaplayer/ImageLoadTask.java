/*
 * Downloads or opens an image in the background and decodes it into a bitmap. Then, on the UI
 * thread, it stores the bitmap in PlayerStatus before telling the player to show it.
 */
package at.lorvavik.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;

import java.io.InputStream;

public class ImageLoadTask extends MyAsyncTask<String, Void, Bitmap> {

	private AbstractMediaPlayer mp;
	private boolean prev = false;

	public ImageLoadTask(boolean prev, AbstractMediaPlayer m) {
		this.prev = prev;
		mp = m;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The bitmap, possibly null, is scaled and stored first so that mp.setImage reads the new
		// image.
		PlayerStatus.setImage(result, mp.context);
		mp.setImage(prev);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		InputStream in = null;
		Bitmap bmp = null;
		String path = params[0];

		// up to five attempts to load the image
		for (int i = 0; i < 5; i++) {
			try {
				if (path.startsWith("http://")) {
					WebConnection connection = new WebConnection();
					in = connection.getDirectInputStream(path);
				} else
					in = Connection.getInputStream(path);

				bmp = BitmapFactory.decodeStream(in);
				// The loop ends on the first attempt that throws nothing, even if decodeStream
				// returned null; exceptions and out-of-memory errors just lead to another try.
				break;
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

		return bmp;
	}
}
