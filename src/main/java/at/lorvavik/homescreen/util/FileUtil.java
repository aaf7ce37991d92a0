/*
 * Builds paths under the root chosen by getRoot, laid out as company folder, package name, then
 * the homescreen folder. Below that are per-item subfolders for the tile and small images, and a
 * cache folder holding one file per item key. The variants that create directories call mkdirs
 * before createNoMediaFile, which writes a .nomedia marker only when the folder already exists.
 */
package at.lorvavik.homescreen.util;

import android.content.Context;
import android.os.Environment;

import at.lorvavik.homescreen.db.HomeItem;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	private static final String HOMESCREEN = "homescreen";
	private static final String SMALL = "small.png";
	private static final String TILE = "tile.png";
	private static final String CACHE = "cache";
	private static final String COMPANY = "lorvavik";

	/**
	 * Returns the cache file for the item's key. The .nomedia marker lands in the cache folder
	 * only if that folder exists, so pass mkDirs true on first use.
	 */
	public static File getHomeScreenCacheFile(Context c, HomeItem hi,
			boolean mkDirs) {
		File f = new File(getRoot(c), COMPANY + "/" + c.getPackageName()
				+ "/" + HOMESCREEN + "/" + CACHE + "/");

		if (mkDirs)
			f.mkdirs();

		createNoMediaFile(f);

		f = new File(getRoot(c), COMPANY + "/" + c.getPackageName()
				+ "/" + HOMESCREEN + "/" + CACHE + "/" + hi.getKey());
		return f;
	}

	public static File getHomeScreenCachePath(Context c) {
		File f = new File(getRoot(c), COMPANY + "/" + c.getPackageName()
				+ "/" + HOMESCREEN + "/" + CACHE + "/");
		f.mkdirs();
		return f;
	}

	public static File getHomeScreenPath(Context c) {
		File f = new File(getRoot(c), COMPANY + "/" + c.getPackageName()
				+ "/" + HOMESCREEN + "/");
		f.mkdirs();
		return f;
	}
	/**
	 * Unlike the one-argument form, this creates no directories.
	 */
	public static File getHomeScreenPath(Context c, HomeItem hi) {
		File f = new File(getRoot(c), COMPANY + "/" + c.getPackageName()
				+ "/" + HOMESCREEN + "/" + hi.getKey());
		return f;
	}

	public static File getHomeScreenTile(Context c, HomeItem hi) {
		return getHomeScreenTile(c, hi, false);
	}

	public static File getHomeScreenSmall(Context c, HomeItem hi) {
		return getHomeScreenSmall(c, hi, false);
	}
	public static File getHomeScreenTile(Context c, HomeItem hi, boolean mkDirs) {
		return getHomeScreenPath(c, String.valueOf(hi.getKey()), TILE, mkDirs);
	}

	public static File getHomeScreenSmall(Context c, HomeItem hi, boolean mkDirs) {
		return getHomeScreenPath(c, String.valueOf(hi.getKey()), SMALL, mkDirs);
	}

			/**
			 * The item key becomes the folder and the file name is appended after it, e.g. key 7
			 * with TILE gives .../homescreen/7/tile.png.
			 */
			private static File getHomeScreenPath(Context c, String folder, String file, boolean mkDirs) {
		File f = new File(getRoot(c), COMPANY + "/" + c.getPackageName()
				+ "/" + HOMESCREEN + "/" + folder + "/");

		if (mkDirs)
			f.mkdirs();

		createNoMediaFile(f);

		f = new File(getRoot(c), COMPANY + "/" + c.getPackageName()
				+ "/" + HOMESCREEN + "/" + folder + "/" + file);
		return f;
	}

	public static void createNoMediaFile(File f) {
		File noMedia = new File(f, ".nomedia");
		if (f.exists()) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Remembers the last internal cache directory so getRoot can still answer when called with a
	 * null context.
	 */
	private static File cacheDir = null;

	public static File getRoot(Context context) {
		File root;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory();
		} else {
			if (context != null) {
				root = context.getCacheDir();
				cacheDir = root;
			} else {
				// This stays null if no earlier call with a context fell back to the cache
				// directory.
				root = cacheDir;
			}
		}
		return root;
	}
}
