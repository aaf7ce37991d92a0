/*
 * A SimpleFilemanager variant for network browsing. It loads with the second FileLoaderTask flag
 * set, and it opens files through FileOpener on the server connection instead of the playlist
 * helpers. Its adapter getters skip the parent's per-call context rebinding.
 */
package com.lorvavik.remote.win.filemanager.impl;

import android.content.Context;
import android.widget.AbsListView;

import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.util.FileLoaderTask;
import com.lorvavik.remote.win.filemanager.util.FileOpener;
import com.lorvavik.remote.win.filemanager.util.ServerFile;
import com.lorvavik.remote.win.filemanager.util.WINMultiChoiceSelector;

public class NetworkFilemanager extends SimpleFilemanager
{
    public NetworkFilemanager(Context context)
    {
        super(context);
    }

    public NetworkFilemanager(Context context, String path)
    {
        super(context, path);
    }

    @Override
    public void refresh(String path)
    {
        getListingAdapter().clear();
        if (path==null || path.isEmpty()) path = "";
        
        currentPath = path;
        // Same load sequence as SimpleFilemanager.refresh, except that every FileLoaderTask here
        // gets true as its second flag.
        new FileLoaderTask(getContext(), true, false, getListingAdapter(), getGridAdapter()).execute(new ServerFile("",path,true).getFormattedPath());
        if (adapterParent!=null)
        {
            getParentAdapter().setSelectedPath(path);
            
            String parentPath = new ServerFile("",path,true).getParentPath();
            
            new FileLoaderTask(getContext(), true, true, getParentAdapter()).execute(new ServerFile("", parentPath, true).getFormattedPath());
        }
    }
    
    @Override
    public void click(Context context, AbstractFile... files)
    {
        // Only a single folder navigates. Several items, or one file, go to FileOpener with
        // ADD_PLAY, with no Bluetooth restriction check.
        if (files.length == 1 && files[0].isFolder()) {
        AbstractFile file = files[0];
			refresh(file.getPath());
			getListingAdapter().filter("");
			getGridAdapter().filter("");
        } else {
            new FileOpener(context, getConnection(), FileOpener.ADD_PLAY, files).execute();
        }
    }

    @Override
    public ListAdapter getListingAdapter()
    {
        // The field is assigned before refresh() so that the getListingAdapter call nested in
        // refresh returns this adapter instead of recursing.
        if (adapterList == null)
        {
            adapterList = new WINListAdapter(getContext(), this);
            refresh();
        }
        return adapterList;
    }

    @Override
    public ListAdapter getGridAdapter()
    {
        if (adapterGrid == null)
        {
            adapterGrid = new WINGridAdapter(getContext(), this);
            refresh();
        }
        return adapterGrid;
    }

    @Override
    public AbsListView.MultiChoiceModeListener getMultiChoiceSelector(Context activity, ListAdapter adapter)
    {
        return new WINMultiChoiceSelector(activity, adapter);
    }
}
