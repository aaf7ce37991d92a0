/*
 * Drives choosing a picture for a home item. startImageSelection and startTakePhoto save the
 * item's key to shared preferences and launch a chooser for a result, and the caller's activity
 * passes the returned Intent to selectImage or selectPhoto. Those read the saved key back and run
 * an ImageLoaderTask, which resizes the picture into the key's tile and small files and then asks
 * HomescreenUtil to refresh. removeImages runs the matching delete task. Only one pending key is
 * kept, so starting a second selection before the first result arrives sends the first picture to
 * the second item.
 */
package com.lorvavik.homescreen.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.lorvavik.homescreen.R;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.util.HomescreenUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.toast.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorUtil {
    private static final String SELECTED_KEY = "selected_key";
    private static final int DEFAULT_KEY = -1;
    /**
     * Request codes passed to startActivityForResult; the receiving activity must match them to
     * choose between selectImage and selectPhoto.
     */
    public static final int SELECT_IMAGE = 10;
    public static final int TAKE_PHOTO = 11;
    
    public static void startImageSelection(Activity activity, HomeItem hi) {
        try {
            // The key is stored because the activity result carries no reference to the item, and
            // commit writes synchronously so the key is saved before the picker opens.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(SELECTED_KEY, hi.getKey()).commit();
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_image)), SELECT_IMAGE);
        }
        catch (Exception e) {
            Toaster.toast(activity, R.string.not_available);
        }
    }
    
    public static void startTakePhoto(Activity activity, HomeItem hi) {
        try {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(SELECTED_KEY, hi.getKey()).commit();
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight into the temp file, whose folder getTakePhotoTmp creates.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getTakePhotoTmp(activity)));
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.take_photo)), TAKE_PHOTO);
        }
        catch (Exception e) {
            Toaster.toast(activity, R.string.not_available);
        }
    }

    
    public static void selectImage(Context context, Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // Resolves the picked content Uri to a file path through the MediaStore DATA column. An
        // empty result gives a null path and an error toast.
        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
        cursor.close();
        if (picturePath != null) {
            // With no saved selection the key is -1, so the images go into the "-1" folder.
            int key = PreferenceManager.getDefaultSharedPreferences(context).getInt(SELECTED_KEY, DEFAULT_KEY);
            new ImageLoaderTask(context, key, picturePath).executeSafe();
        }
        else {
            Toaster.toast(context, R.string.error_occurred);
        }
    }
    
    public static void selectPhoto(Context context, Intent data) {
        String picturePath = FileUtil.getTakePhotoTmp(context).getAbsolutePath();
        if (picturePath != null) {
            int key = PreferenceManager.getDefaultSharedPreferences(context).getInt(SELECTED_KEY, DEFAULT_KEY);
            new ImageLoaderTask(context, key, picturePath).executeSafe();
        }
        else {
            Toaster.toast(context, R.string.error_occurred);
        }
    }
    
    public static void removeImages(Context context, List<HomeItem> list) {
        new ImageDeleteTask(context, list).executeSafe();
    }
    
    public static class ImageLoaderTask extends MyAsyncTask<Void, Void, Void> {
        private Context context;
        private int key;
        private File from;
        
        public ImageLoaderTask(Context context, int key, String path) {
            this.context = context;
            this.key = key;
            from = new File(path);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // Both sizes are made from the same source file, and Resizer leaves a target untouched
            // when the source can't be decoded.
            File to = FileUtil.getHomeScreenTile(context, key, true);
            Resizer.resizeTile(context, from, to);
            to = FileUtil.getHomeScreenSmall(context, key, true);
            Resizer.resizeSmall(context, from, to);
            // The camera temp file is deleted after every load, gallery picks included;
            // File.delete just returns false when the file is missing.
            FileUtil.getTakePhotoTmp(context).delete();
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            HomescreenUtil.notifyDataSetChanged(context);
            return;
        }
    }
    
    public static class ImageDeleteTask extends MyAsyncTask<Void, Void, Void> {
        private Context context;
        private List<HomeItem> list = new ArrayList<HomeItem>();
        
        public ImageDeleteTask(Context context, List<HomeItem> list) {
            this.context = context;
            this.list = list;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // Files are deleted before their folder because a directory can only be removed when
            // it is empty.
            for (HomeItem hi : list) {
                FileUtil.getHomeScreenSmall(context, hi, false).delete();
                FileUtil.getHomeScreenTile(context, hi, false).delete();
                FileUtil.getHomeScreenPath(context, hi).delete();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            HomescreenUtil.notifyDataSetChanged(context);
            return;
        }
    }
}
