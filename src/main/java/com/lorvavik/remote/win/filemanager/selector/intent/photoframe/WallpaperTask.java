/*
 * Sets the device wallpaper from one remote file: doInBackground requests file/get with the
 * URL-encoded path over the Wi-Fi connection and passes the response stream straight to
 * WallpaperManager.setStream.
 */
package com.lorvavik.remote.win.filemanager.selector.intent.photoframe;

import android.app.WallpaperManager;
import android.content.Context;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.server.connection.WifiConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;
import java.net.URLEncoder;

public class WallpaperTask extends MyAsyncTask<Void, Void, Void> {
	private AbstractFile file;
	private Context context;
	public WallpaperTask(Context context, AbstractFile f) {
		this.file = f;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		String url = String.format("file/get?path=%s", encode(file.getPath()));
		InputStream is = null;
		try {
			WifiConnection con = ServerUtil.getWifiConnection(context);
			is = con.getStream(url);
			WallpaperManager myWallpaperManager 
            	= WallpaperManager.getInstance(context);
			myWallpaperManager.setStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	private String encode(String path) {
		// If encoding fails the raw path is used.
		try {
			path = URLEncoder.encode(path, "UTF-8");
		} catch (Exception e) {
		}
		return path;
	}

}
