/*
 * Lazily creates one NetworkFilemanager and shares it through a static field. The path constructor
 * discards it, so the next getFilemanager builds one for that path, while the plain constructor
 * keeps reusing the previous manager.
 */
package com.lorvavik.remote.win.filemanager.fragment;

import android.content.Context;

import com.lorvavik.file.FragmentListing;
import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.remote.win.filemanager.impl.NetworkFilemanager;

public class FragmentNetworkFilemanager extends FragmentListing
{
    private static AbstractFilemanager fm = null;
    private String path = "";

    public FragmentNetworkFilemanager()
    {

    }

    public FragmentNetworkFilemanager(String path)
    {
        fm = null;
        this.path = path;
    }

    @Override
    public AbstractFilemanager getFilemanager(Context context)
    {
        if (fm==null) fm = new NetworkFilemanager(context, path);
        return fm;
    }
}
