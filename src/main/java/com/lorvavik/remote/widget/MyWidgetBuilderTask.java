/*
 * Fetches an image over HTTP in the background, decodes it and, in onPostExecute, passes it to
 * Widget.setBitmap. An empty URL, a network error or data that does not decode all end as null,
 * and the widget is then left unchanged.
 */
package com.lorvavik.remote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Loads the cover of the now-playing widget from its URL (user and password in the URL are sent
 * as basic authentication) and hands it to the widget.
 */
public class MyWidgetBuilderTask extends MyAsyncTask<Void, Void, Bitmap> {

	private final Context context;
	private final String url;

	public MyWidgetBuilderTask(Context context, String url) {
		// The application context is kept, so the task holds no reference to the activity that
		// started it.
		this.context = context.getApplicationContext();
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		if (url == null || url.length() == 0)
			return null;
		HttpURLConnection con = null;
		try {
			URL u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			// The user info is percent-decoded before it is Base64-encoded, so "me%40x:pw" is sent
			// as the credentials "me@x:pw".
			if (u.getUserInfo() != null)
				con.setRequestProperty("Authorization",
						"Basic " + Base64.encodeToString(URLDecoder.decode(u.getUserInfo(), "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP));
			// Connecting and reading each give up after 5 seconds; a timeout lands in the catch
			// and yields null.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			InputStream is = con.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			Widget.setBitmap(context, bitmap);
	}
}
