/*
 * Shows a photo frame for an image opened by a VIEW intent. onCreate derives the image path and
 * its folder through handleFile, and getFragment passes both to PhotoFrameMainFragment. When
 * BluetoothUtil reports a restriction, the notice is shown and the activity finishes without
 * reading the intent. The paths stay empty strings when no data arrives.
 */
package com.lorvavik.remote.win.filemanager.selector.intent;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.selector.intent.photoframe.PhotoFrameMainFragment;
import com.lorvavik.win.base.AbstractWINFragmentActivity;
import com.lorvavik.win.base.util.BluetoothUtil;

import java.net.URLDecoder;

public class PhotoFrameActivity extends AbstractWINFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate, so filePath and folderPath are filled before
        // the base class starts.
        if (BluetoothUtil.isRestricted(this)) {
            BluetoothUtil.showRestricted(this);
            finish();
        } else {
            Intent i = getIntent();
            if (i != null) {
                if (i.getAction().equals(Intent.ACTION_VIEW)) {
                    String file = i.getDataString();
                    String mimeType = i.getType();
                    if (file != null) {
                        handleFile(mimeType, new String[]{file}, i);
                    }
                    // The data is cleared even when it was null, so a later read of the same
                    // intent finds none.
                    i.setData(null);
                }
            }
            ActionBar ab = getActionBar();
            ab.setIcon(R.drawable.ic_action_image_image);
        }
        super.onCreate(savedInstanceState);
    }

    private static final String WIN_PATH = "/file/get?path=";

    /**
     * Returns the file and its folder as a pair, both null when files is empty; only the first
     * string is used.
     */
    private AbstractFile[] handleFile(String mimeType, String[] files, Intent i) {
        AbstractFile file = null, folder = null;
        if (files.length > 0) {
            String s = files[0];
            if (s.contains(WIN_PATH)) {
                file = new SimpleFile("", decode(s.substring(s.indexOf(WIN_PATH) + WIN_PATH.length(), s.length())), false);
            } else {
                file = new SimpleFile("", s, false);
            }
            filePath = file.getPath();
            // A path without a backslash gives an empty folderPath. "C:\Pics\a.jpg" gives
            // folderPath "C:\Pics" and folder name "Pics".
            folderPath = filePath.substring(0, Math.max(0, filePath.lastIndexOf("\\")));
            // With no backslash left, the folder name is the whole folderPath, so C:\a.jpg gives
            // the folder C: named C:.
            String name = folderPath.substring(folderPath.lastIndexOf("\\") + 1);
            folder = new SimpleFile(name, folderPath, true);
        }
        return new AbstractFile[]{file, folder};
    }

    private String filePath = "", folderPath = "";

    public String decode(String s) {
        try {
            s = URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
        }
        return s;
    }

    @Override
    public int getLayoutResource() {
        return 0;
    }

    @Override
    public Fragment getFragment() {
        return PhotoFrameMainFragment.getInstance(folderPath, filePath);
    }
}
