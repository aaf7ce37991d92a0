/*
 * Browses the server's files. refresh loads a folder into the list and grid adapters and, if a
 * parent adapter exists, into it as well, while currentPath records where the user is. Clicks
 * navigate into folders or open files, and contextMenuClick routes menu actions to FileUtil,
 * BluetoothUtil and the playlist database. Adapters are created lazily, and each creation triggers
 * a refresh.
 */
package com.lorvavik.remote.win.filemanager.impl;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.playlist.DatabasePlaylist;
import com.lorvavik.remote.win.filemanager.playlist.WINPlaylistItem;
import com.lorvavik.remote.win.filemanager.util.FileLoaderTask;
import com.lorvavik.remote.win.filemanager.util.FileUtil;
import com.lorvavik.remote.win.filemanager.util.ServerFile;
import com.lorvavik.remote.win.filemanager.util.WINMultiChoiceSelector;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.win.base.util.BluetoothUtil;

public class SimpleFilemanager extends AbstractFilemanager
{
    /**
     * The folder shown now, with the empty string for the top level; refresh(String) replaces it
     * and refresh() reloads it.
     */
    protected String currentPath= "";

    public SimpleFilemanager(Context context)
    {
        setContext(context);
    }

    public SimpleFilemanager(Context context, String path)
    {
        setContext(context);
        // The path may be null here; the next refresh turns null into the empty string.
        currentPath = path;
    }

    @Override
    public void reset()
    {
        // Passing null makes refresh load the empty top-level path.
        refresh(null);
    }

        @Override
    public void refresh(String path)
    {
        // Clears old entries first so the async load fills an empty list; the first call here may
        // create the adapter and start a nested refresh.
        getListingAdapter().clear();
        if (path==null || path.isEmpty()) path = "";
        
        currentPath = path;
        new FileLoaderTask(getContext(), false, false, getListingAdapter(), getGridAdapter()).execute(new ServerFile("",path,true).getFormattedPath());
        // Reads the field rather than getParentAdapter(), because that getter would create the
        // adapter and start another refresh; the parent pane only loads once something has asked
        // for it.
        if (adapterParent!=null)
        {
            // Marks the current folder so the parent listing highlights it; see
            // WINListAdapter.getView.
            getParentAdapter().setSelectedPath(path);
            
            // The parent pane lists the folder that contains path, so the current folder shows up
            // among its siblings.
            String parentPath = new ServerFile("",path,true).getParentPath();
            
            new FileLoaderTask(getContext(), false, true, getParentAdapter()).execute(new ServerFile("", parentPath, true).getFormattedPath());
        }

    }
    
    @Override	
	public void refresh()
    {
    	refresh(currentPath);
    }

    @Override
    public boolean contextMenuClick(Context activity, int id, final AbstractFile... files)
    {
        // With several files, only open and open-with are handled, and open-with uses just
        // files[0]. Every other id, such as action_copy, falls through to the favorites and
        // playlist checks below and still returns true.
        if (files.length>1) {
            if (id==R.id.action_open) {
                FileUtil.openAndAddToPlaylist(activity, files);
                return true;
            } else if (id==R.id.action_open_with) {
                FileUtil.openWith(activity, files[0]);
                return true;
            }
        } else if (files.length == 1) {
            // The folder and file branches differ: only files offer download, and info is gated by
            // the Bluetooth restriction only for folders.
            if (files[0].isFolder()) {
                if (id==R.id.action_open) {
                    // Under a Bluetooth restriction, opening goes through openForceServer instead
                    // of adding to the playlist.
                    if (BluetoothUtil.isRestricted(activity)) FileUtil.openForceServer(activity, files); else FileUtil.openAndAddToPlaylist(activity, files);
                    return true;
                } else if (id==R.id.action_open_with) {
                    if (BluetoothUtil.isRestricted(activity)) BluetoothUtil.showRestricted(activity); else FileUtil.openWith(activity, files[0]);
                    return true;
                } else if (id==R.id.action_pin_to_home) {
                    FileUtil.pinToHome(activity, files[0]);
                    return true;
                } else if (id==R.id.action_info) {
                    if (BluetoothUtil.isRestricted(activity)) BluetoothUtil.showRestricted(activity); else FileUtil.info(activity, files[0]);
                    return true;
                } else if (id==R.id.action_rename) {
                    FileUtil.rename(activity, files[0], getListingAdapter(), getGridAdapter(), adapterParent);
                    return true;
                } else if (id==R.id.action_new_folder) {
                    FileUtil.newFile(activity, files[0], true);
                    return true;
                } else if (id == R.id.action_new_file) {
                    FileUtil.newFile(activity, files[0], false);
                    return true;
                } else if (id==R.id.action_copy) {
                    FileUtil.copy(files[0]);
                    return true;
                } else if (id==R.id.action_cut) {
                    FileUtil.cut(files[0]);
                    return true;
                } else if (id==R.id.action_paste) {
                    FileUtil.paste(activity, files[0]);
                    return true;
                } else if (id==R.id.action_delete) {
                    FileUtil.delete(activity, files[0]);
                    return true;
                }
            } else {
                if (id==R.id.action_open) {
                    if (BluetoothUtil.isRestricted(activity)) FileUtil.openForceServer(activity, files); else FileUtil.openAndAddToPlaylist(activity, files);
                    return true;
                } else if (id==R.id.action_open_with) {
                    if (BluetoothUtil.isRestricted(activity)) BluetoothUtil.showRestricted(activity); else FileUtil.openWith(activity, files[0]);
                    return true;
                } else if (id==R.id.action_pin_to_home) {
                    FileUtil.pinToHome(activity, files[0]);
                    return true;
                } else if (id==R.id.action_download) {
                    if (BluetoothUtil.isRestricted(activity)) BluetoothUtil.showRestricted(activity); else FileUtil.download(activity, files[0]);
                    return true;
                } else if (id==R.id.action_info) {
                    FileUtil.info(activity, files[0]);
                    return true;
                } else if (id==R.id.action_rename) {
                    FileUtil.rename(activity, files[0], getListingAdapter(), getGridAdapter(), adapterParent);
                    return true;
                } else if (id==R.id.action_new_folder) {
                    FileUtil.newFile(activity, files[0], true);
                    return true;
                } else if (id == R.id.action_new_file) {
                    FileUtil.newFile(activity, files[0], false);
                    return true;
                } else if (id==R.id.action_copy) {
                    FileUtil.copy(files[0]);
                    return true;
                } else if (id==R.id.action_cut) {
                    FileUtil.cut(files[0]);
                    return true;
                } else if (id==R.id.action_paste) {
                    FileUtil.paste(activity, files[0]);
                    return true;
                } else if (id==R.id.action_delete) {
                    FileUtil.delete(activity, files[0]);
                    return true;
                }
            }
        }

        // Reached when no branch above returned, including when files is empty. Favorites and
        // add-to-playlist act on every file passed in, and unknown ids also report true.
        if (id==R.id.action_favorites) {
            toggleToFavorites(activity, files);
        } else if (id==R.id.action_add_to_playlist) {
            for (AbstractFile file : files)
                DatabasePlaylist.staticAdd(new WINPlaylistItem(file.getName(), file.getPath()));
        }



        return true;
    }

    @Override
    public void showContextMenu(View view, AbstractFile file)
    {
        // Every item uses the same file_parent menu resource, whatever its type.
        showContextMenu(view, R.menu.file_parent, file);
    }

    @Override
    public void click(Context context, AbstractFile... files)
    {
        // A single folder navigates and clears both filters so the new folder isn't hidden by old
        // filter text; anything else is opened.
        if (files.length == 1 && files[0].isFolder()) {
            AbstractFile file = files[0];
			refresh(file.getPath());
			getListingAdapter().filter("");
			getGridAdapter().filter("");
        } else {
            // Same restriction rule as the context menu's open action.
            if (BluetoothUtil.isRestricted(context)) FileUtil.openForceServer(context, files); else FileUtil.openAndAddToPlaylist(context, files);
        }
    }

    @Override
    public AbstractConnection getConnection()
    {
        // Looked up on each call from the current context, not cached.
        return ServerUtil.getConnection(getContext());
    }

    @Override
    public ListAdapter getListingAdapter()
    {
        if (adapterList == null)
        {
            // Assigned before refresh() so the getListingAdapter call inside refresh finds it. The
            // first access to an adapter may therefore start a nested refresh and then the
            // caller's own, loading the folder twice.
            adapterList = new WINListAdapter(getContext(), this);
            refresh();
        }
        ((WINListAdapter)adapterList).setContext(getContext());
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
        ((WINGridAdapter)adapterGrid).setContext(getContext());

        return adapterGrid;
    }

    @Override
    public ListAdapter getParentAdapter()
    {
        if (adapterParent == null)
        {
            // After this assignment the nested refresh sees adapterParent set and also loads the
            // parent folder into it.
            adapterParent = new WINListAdapter(getContext(), this);
            refresh();
        }
        ((WINListAdapter)adapterParent).setContext(getContext());
        return adapterParent;
    }

    @Override
    public AbsListView.MultiChoiceModeListener getMultiChoiceSelector(Context activity, ListAdapter adapter)
    {
        return new WINMultiChoiceSelector(activity, adapter);
    }

    /**
     * Read by FragmentSimpleFilemanager.onPause to remember the folder for the next instance.
     */
    public String getPath()
    {
        return currentPath;
    }
}
