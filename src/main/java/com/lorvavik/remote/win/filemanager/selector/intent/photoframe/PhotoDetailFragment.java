/*
 * Shows one photo page and reacts to a REFRESH broadcast that names the current page by position.
 * newInstance stores name, path and pos as arguments, and the getters read them back. onAttach
 * registers the receiver and onDetach removes it. On a broadcast whose pos matches, the page loads
 * its image through FileUrlFormatter and ImageFetcherUtil and puts its name in the action bar
 * title; any other page drops its bitmaps.
 */
package com.lorvavik.remote.win.filemanager.selector.intent.photoframe;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.util.FileUrlFormatter;

public class PhotoDetailFragment extends Fragment implements OnClickListener {

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lorvavik.remote.win.filemanager.photoframe.REFRESH")) {
                // A missing pos extra reads as -1, which also matches a page whose arguments
                // cannot be read.
                if (getPos() == intent.getIntExtra("pos", -1)) {
                    refreshImage();
                    refreshBlur();
                    getActivity().getActionBar().setTitle(getName());
                } else {
                    clearImage();
                    clearBlur();
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter iff = new IntentFilter();
        iff.addAction("com.lorvavik.remote.win.filemanager.photoframe.REFRESH");
        // The receiver is live from attach, before onCreateView, so the view methods must allow iv
        // and blur to be null.
        activity.registerReceiver(receiver, iff);
    }

    @Override
    public void onDetach() {
        // Unregistering comes before super.onDetach, while getActivity still returns the host.
        getActivity().unregisterReceiver(receiver);
        clearImage();
        clearBlur();
        super.onDetach();
    }

    // Factory Method to Create Custom Fragment
    public static PhotoDetailFragment newInstance(String name, String path, int pos) {
        // Arguments kept in the bundle are restored when the framework recreates the fragment,
        // unlike constructor fields.
        PhotoDetailFragment photoDetailFragment = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("path", path);
        args.putInt("pos", pos);
        photoDetailFragment.setArguments(args);
        return photoDetailFragment;
    }

    private String getName() {
        // Each getter falls back to a default (an empty string or -1) when the arguments or the
        // key are missing, and any exception is swallowed.
        String name = "";
        try {
            name = getArguments().getString("name", "");
        } catch (Exception e) {
        }
        return name;
    }

    private String getPath() {
        String path = "";
        try {
            path = getArguments().getString("path", "");
        } catch (Exception e) {
        }
        return path;
    }

    private int getPos() {
        int pos = -1;
        try {
            pos = getArguments().getInt("pos", -1);
        } catch (Exception e) {
        }
        return pos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ActionBar ab = getActivity().getActionBar();
        // Each page clears the action bar's tabs as its view is built.
        ab.removeAllTabs();
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_photo_frame_detail, container, false);
        blur = (ImageView) vg.findViewById(R.id.imageViewBlur);
        iv = (ImageView) vg.findViewById(R.id.imageView);
        iv.setOnClickListener(this);
        return vg;
    }

    private AbstractFile getFile() {
        return new SimpleFile(getName(), getPath(), false);
    }

    /**
     * Both stay null until onCreateView runs.
     */
    private ImageView blur, iv;

    public void refreshImage() {
        if (iv != null) {
            if (getFile() != null) {
                // A new file object is built from the arguments on each call.
                String url = FileUrlFormatter.getFile(getActivity(), getFile());
                ImageFetcherUtil.loadImage(url, iv);
            }
        }
    }

    public void refreshBlur() {
        blurry();
    }

    /**
     * Clears both the photo view and the blur view.
     */
    public void clearImage() {
        if (iv != null) {
            iv.setImageBitmap(null);
        }
        if (blur != null) {
            blur.setImageBitmap(null);
        }
    }

    public void clearBlur() {
        // The blur view is only cleared while isBlurry is false.
        if (blur != null && !isBlurry) {
            blur.setImageBitmap(null);
            isBlurry = false;
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void blurry() {
    }

    private boolean isBlurry = false;
}
