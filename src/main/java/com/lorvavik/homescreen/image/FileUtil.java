/*
 * Builds the file paths for home-item images under a storage root chosen by getRoot, using one
 * folder per item key plus shared cache and photo-temp folders. Callers get a File back and pass
 * mkDirs to decide whether missing folders are created. Each lookup also puts a .nomedia marker
 * into the folder once it exists, which keeps Android's media scanner from listing these images in
 * gallery apps. Paths are only built here; the callers read, write and delete the files.
 */
package com.lorvavik.homescreen.image;

import android.content.Context;
import android.os.Environment;

import com.lorvavik.homescreen.db.HomeItem;

import java.io.File;
import java.io.IOException;

/**
 * Images live under <root>/lorvavik/<package>/homescreen/. Key 7 maps to
 * .../homescreen/7/tile.png and .../7/small.png. Cache files go in .../homescreen/cache/<key>, and
 * the camera temp file is .../photo_tmp/tmp.png.
 */
public class FileUtil {
    private static final String PHOTO_TMP = "tmp.png";
    private static final String TILE = "tile.png";
    private static final String SMALL = "small.png";
    private static final String CACHE = "cache";
    private static final String TAKE_PHOTO_TMP_FOLDER = "photo_tmp";
    private static final String COMPANY = "lorvavik";
    private static final String HOMESCREEN = "homescreen";
    private static File cacheDir = null;
    
    public static File getHomeScreenCacheFile(Context context, HomeItem hi, boolean mkDirs) {
        File f = new File(getRoot(context), COMPANY + "/" + context.getPackageName() + "/" + HOMESCREEN + "/" + CACHE + "/");
        if (mkDirs) {
            f.mkdirs();
        }
        createNoMediaFile(f);
        // The folder is made and marked first, then a File for the key-named entry inside it is
        // returned; that entry itself is not created.
        f = new File(getRoot(context), COMPANY + "/" + context.getPackageName() + "/" + HOMESCREEN + "/" + CACHE + "/" + hi.getKey());
        return f;
    }
    
    public static File getHomeScreenCachePath(Context context) {
        File f = new File(getRoot(context), COMPANY + "/" + context.getPackageName() + "/" + HOMESCREEN + "/" + CACHE + "/");
        f.mkdirs();
        return f;
    }
    
    public static File getHomeScreenPath(Context context) {
        File f = new File(getRoot(context), COMPANY + "/" + context.getPackageName() + "/" + HOMESCREEN + "/");
        f.mkdirs();
        return f;
    }
    
    /**
     * Returns the per-key folder that holds tile.png and small.png; the folder is not created
     * here.
     */
    public static File getHomeScreenPath(Context context, HomeItem hi) {
        File f = new File(getRoot(context), COMPANY + "/" + context.getPackageName() + "/" + HOMESCREEN + "/" + hi.getKey());
        return f;
    }
    
    public static File getHomeScreenTile(Context context, HomeItem hi) {
        return getHomeScreenTile(context, hi, false);
    }
    
    public static File getHomeScreenSmall(Context context, HomeItem hi) {
        return getHomeScreenSmall(context, hi, false);
    }
    
    public static File getHomeScreenTile(Context context, HomeItem hi, boolean mkDirs) {
        return getHomeScreenTile(context, hi.getKey(), mkDirs);
    }
    
    public static File getHomeScreenTile(Context context, int key, boolean mkDirs) {
        return getHomeScreenPath(context, String.valueOf(key), TILE, mkDirs);
    }
    
    public static File getHomeScreenSmall(Context context, HomeItem hi, boolean mkDirs) {
        return getHomeScreenSmall(context, hi.getKey(), mkDirs);
    }
    
    public static File getHomeScreenSmall(Context context, int key, boolean mkDirs) {
        return getHomeScreenPath(context, String.valueOf(key), SMALL, mkDirs);
    }
    
    public static File getTakePhotoTmp(Context context) {
        return getHomeScreenPath(context, TAKE_PHOTO_TMP_FOLDER, PHOTO_TMP, true);
    }
    
    /**
     * With mkDirs false a missing folder stays missing and gets no .nomedia file, so the returned
     * File may point to a path that can't be written.
     */
    private static File getHomeScreenPath(Context context, String folder, String file, boolean mkDirs) {
        File f = new File(getRoot(context), COMPANY + "/" + context.getPackageName() + "/" + HOMESCREEN + "/" + folder + "/");
        if (mkDirs) {
            f.mkdirs();
        }
        createNoMediaFile(f);
        f = new File(getRoot(context), COMPANY + "/" + context.getPackageName() + "/" + HOMESCREEN + "/" + folder + "/" + file);
        return f;
    }
    
    public static void createNoMediaFile(File f) {
        File noMedia = new File(f, ".nomedia");
        // Only marks folders that already exist. createNewFile leaves an existing marker as it is,
        // so repeated calls are harmless.
        if (f.exists()) {
            try {
                noMedia.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Uses external storage when it is mounted, otherwise the app's cache directory. That
     * directory is remembered in the static cacheDir so a later call with a null context still
     * gets it; before any such call, that fallback is null.
     */
    public static File getRoot(Context context) {
        File f = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            f = Environment.getExternalStorageDirectory();
        }
        else if (context != null) {
            f = context.getCacheDir();
            cacheDir = f;
        }
        else {
            f = cacheDir; 
        }
        return f;
    }
    
}
