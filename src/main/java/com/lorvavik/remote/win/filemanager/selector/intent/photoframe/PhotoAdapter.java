/*
 * Feeds a ViewPager with one PhotoDetailFragment per file, built from that file's name, path and
 * index. The list is held by reference, so the owner's changes show after notifyDataSetChanged.
 */
package com.lorvavik.remote.win.filemanager.selector.intent.photoframe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvavik.file.util.AbstractFile;

import java.util.List;

public class PhotoAdapter extends FragmentStatePagerAdapter {

    private List<AbstractFile> files;
    private Context context;

    public PhotoAdapter(FragmentManager fm, Context context, List<AbstractFile> files) {
        super(fm);
        this.files = files;
        this.context = context;
    }

    @Override
    public Fragment getItem(int pos) {
        return PhotoDetailFragment.newInstance(files.get(pos).getName(), files.get(pos).getPath(), pos);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on each data change.
        return POSITION_NONE;
    }

    public AbstractFile getFile(int pos) {
        // An index outside the list returns null instead of throwing.
        AbstractFile file = null;
        try {
            file = files.get(pos);
        } catch (Exception e) {
        }
        return file;
    }
}
