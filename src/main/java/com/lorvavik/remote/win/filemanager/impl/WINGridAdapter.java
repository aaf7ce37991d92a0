/*
 * Grid variant of the list adapter. It reuses the list's view binding but inflates file_item_grid
 * and takes the big icon for both the normal and the Bluetooth icon. Its default folder and file
 * placeholders are the same drawables the list uses.
 */
package com.lorvavik.remote.win.filemanager.impl;

import android.content.Context;

import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;

public class WINGridAdapter extends WINListAdapter
{

    public WINGridAdapter(Context context, AbstractFilemanager filemanager)
    {
        super(context, filemanager);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.file_item_grid;
    }

    @Override
    protected int getIcon(AbstractFile file)
    {
        return file.getIconBig();
    }

    @Override
    protected int getDefaultFolderRes() {
        return R.drawable.ic_folder_default;
    }

    @Override
    protected int getDefaultFileRes() {
        return R.drawable.ic_file_default;
    }
    @Override
    protected int getBluetoothIcon(AbstractFile file) {
        return file.getIconBig();
    }
}
