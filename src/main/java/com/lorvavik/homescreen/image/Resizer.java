/*
 * Scales an image file into a square PNG of the tile or icon size read from dimension resources.
 * Each public helper supplies a size and either separate source and target files or one file
 * overwritten in place, then calls resize. resize crops the top-left square of the decoded bitmap,
 * scales it and writes the result.
 */
package com.lorvavik.homescreen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.lorvavik.homescreen.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
    
    public static void resize(File from, File to, int newSize) {
        // A missing or undecodable source does nothing, leaving the target untouched.
        if (from.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at the file's own pixel size in full 32-bit colour, so density scaling
            // doesn't change the input before the crop.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inDither = false;
            Bitmap original = BitmapFactory.decodeFile(from.getAbsolutePath(), options);
            if (original == null) {
                return;
            }

            int width = original.getWidth();
            int height = original.getHeight();
            int newWidth = newSize;
            int newHeight = newSize;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / width;
            // The crop side is the shorter dimension, and both scale factors are newSize divided
            // by it. For example, an 800x600 image with newSize 200 crops 600x600 from the
            // top-left and scales by 1/3 to 200x200.
            int size = width;
            if (width > height) {
                size = height;            
                scaleWidth = ((float) newWidth) / height;
                scaleHeight = ((float) newHeight) / height;
            }
            // create a matrix for the manipulation
            // resize the bitmap
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The true flag turns on bilinear filtering while scaling.
            Bitmap resizedBitmap = Bitmap.createBitmap(original, 0, 0, size, size, matrix, true);

            OutputStream os = null;
            try {
                os = new FileOutputStream(to);
                BufferedOutputStream out = new BufferedOutputStream(os, 32000);
                // PNG is lossless, so the quality value of 100 is ignored.
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
    
    /**
     * getDimension converts the dimension to pixels for the device, and the cast drops the
     * fraction.
     */
    public static int getTileSize(Context context) {
        return (int) context.getResources().getDimension(R.dimen.image_big);
    }
    
    public static int getIconSize(Context context) {
        return (int) context.getResources().getDimension(R.dimen.image_small);
        
    }
}
