/*
 * Hosts the local-server file listing. An intent data string is URL-decoded into a start path, and
 * that path is passed to the fragment. Without a path, the default fragment resumes its remembered
 * folder unless the server address has changed since the last default fragment was built.
 */
package com.lorvavik.remote.win.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvavik.remote.win.filemanager.fragment.FragmentSimpleFilemanager;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

import java.net.URLDecoder;

public class SimpleFilemanagerActivity extends AbstractWINFragmentActivity {

    /**
     * Static, so it outlives activity instances and holds the server address the previous default
     * fragment was made for; it is null until the first such fragment.
     */
    private static String address = null;
    private String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent!=null) {
                path = decode(intent.getDataString());
            }
        }

        super.onCreate(savedInstanceState);

        getActionBar().setIcon(R.drawable.home_tile_filemanager_small);
        getActionBar().setTitle(R.string.filemanager);
    }

    public String decode(String filePath) {
        try {
            filePath = URLDecoder.decode(filePath, "UTF-8");
        } catch (Exception e) {}
        return filePath;
    }

    @Override
    public int getLayoutResource()
    {
        return 0;
    }

    @Override
    public Fragment getFragment()
    {
        if (path==null) {
            FragmentSimpleFilemanager fsf = new FragmentSimpleFilemanager();

            if (address!=null) {
                // A different address than last time clears the fragment's static path, so a new
                // server is browsed from the empty top-level path instead of a folder from the old
                // one.
                if (!address.equals(ServerUtil.getAddress(this))) {
                    fsf.resetPath();
                }
            }
            address = ServerUtil.getAddress(this);

            return fsf;
        } else {
            // This constructor overwrites the fragment's shared static path, so later default
            // fragments also resume here.
            return new FragmentSimpleFilemanager(path);
        }
    }

    @Override
    public int getMenuResource()
    {
        return 0;
    }
}
