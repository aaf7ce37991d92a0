/*
 * Lists a folder from VLC's HTTP interface by requesting browse.xml for the uri in params[0],
 * using the connection of the app's current file manager. The reply is parsed with
 * VLCFilemanagerSAX, optionally reduced to folders, and then added to every adapter on the UI
 * thread. Nothing is added when the task was cancelled.
 */
package com.lorvavik.file.impl.vlc.test;

import android.content.Context;
import android.util.Xml;

import com.lorvavik.file.impl.AbstractFilemanager;
import com.lorvavik.file.impl.FMInterface;
import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VLCFileTask extends MyAsyncTask<String, Void, List<AbstractFile>>
{
    private Context context;
    private ListAdapter[] adapters;
    private AbstractFilemanager fm;
    private static final String CMD = "requests/browse.xml?uri=%s";
    /**
     * Set in onCancelled and checked in onPostExecute, so a cancelled listing never reaches the
     * adapters.
     */
    private boolean cancel = false;
    private boolean justFolder = false;

    public VLCFileTask(Context context, boolean justFolders, ListAdapter... adapters)
    {
        super();
        this.context = context;
        this.justFolder = justFolders;
        fm = FMInterface.getFilemanager(context);
        this.adapters = adapters;
    }

    @Override
    protected void onCancelled()
    {
        cancel = true;
        super.onCancelled();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected List<AbstractFile> doInBackground(String... params)
    {
        VLCFilemanagerSAX handler = new VLCFilemanagerSAX();
        // params[0] is inserted as it is, so it must already be URL-encoded, like the paths
        // VLCFilemanagerSAX produces.
        String childURL = String.format(CMD, params[0]);
        InputStream is = null;
        try
        {
            is = fm.getConnection().getStream(childURL);
            Xml.parse(is, Xml.Encoding.UTF_8, handler);
        }
        catch (Exception e)
        {
            // A failed request or parse is only printed. The handler then returns whatever it
            // collected before the error, which may be an empty list, and the adapters receive
            // that.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (Exception e)
            {
                // here's no exception handling
            }
        }
        List<AbstractFile> list = new ArrayList<AbstractFile>();
        // With justFolder only folders are kept; otherwise every entry passes. The ".." entry that
        // the handler adds is a folder, so it survives both modes.
        for (AbstractFile f : handler.getFilelist())
            if (justFolder && f.isFolder())
                list.add(f);
            else if (!justFolder)
                list.add(f);
        return list;
    }

    @Override
    protected void onPostExecute(List<AbstractFile> result)
    {
        // The result goes to each adapter in turn, so several views can show the same listing.
        if (!cancel)
        {
            for (ListAdapter adapter : adapters)
                adapter.addAll(result);
        }
    }
}
