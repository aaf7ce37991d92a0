package com.lorvavik.remote.win.filemanager.selector.intent;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * Test stand-in for the phone's wallpaper service: keeps the picture it is given. (Robolectric
 * 4.18.1's own shadow needs a class of SDK 36 and does not load on SDK 35.)
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

	static Bitmap wallpaper;

	@Implementation
	protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
		wallpaper = BitmapFactory.decodeStream(data);
		return 1;
	}
}
