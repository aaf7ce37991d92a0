/*
 * Keeps the last browsed folder in a static path. Each instance lazily builds a SimpleFilemanager
 * starting there, and onPause copies the manager's current folder back into it. resetPath or the
 * path constructor overwrite it for later instances.
 */
package com.lorvavik.remote.win.filemanager.fragment;

import android.content.Context;

import com.lorvavik.file.FragmentListing;
import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.remote.win.filemanager.impl.SimpleFilemanager;

public class FragmentSimpleFilemanager extends FragmentListing
{
    private static String path = "";
    private AbstractFilemanager fm = null;

    public FragmentSimpleFilemanager()
    {

    }

    public FragmentSimpleFilemanager(String path)
    {
        FragmentSimpleFilemanager.path = path;
    }

    @Override
    public AbstractFilemanager getFilemanager(Context context)
    {
        if (fm==null) fm = new SimpleFilemanager(context, path);
        return fm;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        path = ((SimpleFilemanager)fm).getPath();
    }

    public void resetPath()
    {
        path = "";
    }
}
