/*
 * Binds AbstractFile entries to list rows. Each row shows a name, a favorite star, a selection
 * highlight and an icon. For a WifiServer the icon is fetched over HTTP from the server; otherwise
 * it comes from local drawables or a folder view. The row's more button opens the manager's
 * context menu for that file.
 */
package com.lorvavik.remote.win.filemanager.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import at.lorvavik.homescreen.view.FolderView;
import com.lorvavik.util.view.StarView;

import java.net.URLEncoder;

public class WINListAdapter extends ListAdapter
{
    public WINListAdapter(Context context, AbstractFilemanager filemanager)
    {
        super(context, filemanager);
    }

    /**
     * Lets the manager swap in a newer context; getView uses this field to look up the current
     * server.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup)
    {
        final AbstractFile file = this.getItem(position);

        WINListAdapter.ViewHolder holder;
        // A new row is inflated and its child views cached in a ViewHolder tag, while a recycled
        // row reuses its holder. Every visible property is therefore set below on each call.
        if (view==null)
        {

            view = inflater.inflate(getLayout(), viewgroup, false);

            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.star = (StarView) view.findViewById(R.id.star);
            holder.folder = (FolderView) view.findViewById(R.id.folder);
            holder.background = view.findViewById(R.id.background);
            holder.more = view.findViewById(R.id.more);

            view.setTag(holder);
        } else {
            holder = (WINListAdapter.ViewHolder) view.getTag();
        }

        if (file!=null) {
            // Reset first because a recycled row may have shown a folder before; only the non-Wifi
            // folder branch makes it visible again.
            holder.folder.setVisibility(View.GONE);


            view.setSelected(file.isSelected());

            // A row is highlighted when its path equals the path set through setSelectedPath, as
            // the parent pane does for the current folder, or when its position is marked in
            // mSelectedItemsIds.
            if ((SELECTED_PATH!=null && SELECTED_PATH.equals(file.getPath()))|| mSelectedItemsIds.get(position)) {
                holder.background.setBackgroundColor(BaseColor.getBackgroundColor(view.getContext(),64));
                holder.name.setSelected(true);
            } else {
                holder.background.setBackgroundColor(Color.TRANSPARENT);
                holder.name.setSelected(false);
            }

            // The filled star is shown only when dbAdapter reports the file as available.
            if (dbAdapter.isAvailable(file)) {
                holder.star.setVisibility(View.VISIBLE);
                holder.star.setFilled(true);
            } else holder.star.setVisibility(View.GONE);

            holder.name.setText(file.getName());

            FontUtil.set(view.getContext(), "Roboto-Light.ttf", holder.name);

            AbstractServer server = ServerUtil.getCurrent(context);
            // For a WifiServer, the user, password and file path are URL-encoded into the request.
            // For example, path C:\Music becomes C%3A%5CMusic and a space becomes +. The folder or
            // file placeholder shows until the image loads.
            if (server instanceof WifiServer) {
                WifiServer wifiServer = (WifiServer)server;
                String path = String.format("http://%s:%s@%s:%d/file/icon?path=%s", encode(wifiServer.getUser()), encode(wifiServer.getPassword()), wifiServer.getAddress(), wifiServer.getTcp(), encode(file.getPath()));
                if (file.isFolder())
                    ImageFetcherUtil.loadImage(path, holder.icon, "folder", getDefaultFolderRes());
                else
                    ImageFetcherUtil.loadImage(path, holder.icon, "file", getDefaultFileRes());

            } else {

                // Without a WifiServer there is no icon request: folders swap the ImageView for a
                // FolderView, and files get a drawable from getBluetoothIcon.
                if (file.isFolder()) {
                    holder.icon.setVisibility(View.GONE);
                    holder.folder.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);;
                    holder.folder.setVisibility(View.GONE);
                    holder.icon.setImageResource(getBluetoothIcon(file));
                }
            }


            // A new listener is set on every bind so a recycled row opens the menu for its current
            // file, not the previous one.
            holder.more.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    getFilemanager().showContextMenu(view, file);
                }
            });
        }

        return view;
    }

    /**
     * Used only for the non-Wifi case; WINGridAdapter returns the big icon instead.
     */
    protected int getBluetoothIcon(AbstractFile file) {
        return file.getIcon();
    }

    protected int getDefaultFolderRes() {
        return R.drawable.ic_folder_default;
    }

    protected int getDefaultFileRes() {
        return R.drawable.ic_file_default;
    }

    /**
     * Returns the UTF-8 form-encoded string, or the input unchanged if encoding throws;
     * String.format then prints it with %s.
     */
    private Object encode(String filePath) {
        try {
            filePath = URLEncoder.encode(filePath, "UTF-8");
        } catch (Exception e) {}
        return filePath;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder
    {
        public TextView name;
        public ImageView icon;
        public FolderView folder;
        public StarView star;
        public View background;
        public View more;
    }

    @Override
    protected int getIcon(AbstractFile file)
    {
        return file.getIcon();
    }

    @Override
    protected int getLayout()
    {
        return R.layout.file_item;
    }

    @Override
    public String getSELECTED_PATH()
    {
        return SELECTED_PATH;
    }

    @Override
    public void setSelectedPath(String selectedPath)
    {
        this.SELECTED_PATH = selectedPath;
    }
}
