/*
 * Sends one command string and then the enter command to the current connection, off the UI
 * thread, for text that should be followed by a return. Each request opens a stream that is closed
 * straight away, and failures are swallowed, so a failing first send still lets the enter command
 * be tried.
 */
package com.lorvavik.remote.winput.fragment.keyboard;

import android.content.Context;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;

public class ReturnTask extends MyAsyncTask<String, Void, Void>
{
    private Context context;
    private AbstractConnection connection;

    public ReturnTask(Context context)
    {
        this.context = context;
        // The connection is looked up when the task is built, on the calling thread, and reused
        // for both sends.
        this.connection = ServerUtil.getCurrent(context).getConnection(context);
    }

    protected Void doInBackground(String... params)
    {
        ServerUtil.getCurrent(context);
        InputStream stream = null;
        try
        {
            stream = connection.getStream(params[0]);
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        try
        {
            stream = connection.getStream(context.getString(R.string.numPad_command_enter));
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        return null;
    }
}
