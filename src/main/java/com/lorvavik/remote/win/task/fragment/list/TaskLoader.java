/*
 * Fetches the task list over the server connection in the background and puts it into the
 * TaskAdapter, sending loading START before and END after, or ERROR when cancelled. It first waits
 * the given delay, then makes up to five attempts to stream and parse the "tasks" XML.
 */
package com.lorvavik.remote.win.task.fragment.list;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;

public class TaskLoader extends MyAsyncTask<Void, Void, Void> {

    private Context context;
    private TaskHandler handler;
    private TaskAdapter adapter;
    /**
     * Set only in onCancelled; onPostExecute then leaves the adapter unchanged.
     */
    private boolean cancel = false;
    private long time = 0;

    public TaskLoader(final Context context, final TaskAdapter adapter,
            final long time) {
        this.context = context;
        this.adapter = adapter;
        this.time = time;
    }

    @Override
    protected void onPreExecute() {
        context.sendBroadcast(new Intent("at.lorvavik.loading.START"));
    }

    @Override
    protected Void doInBackground(final Void... params) {
        handler = new TaskHandler();
        InputStream is = null;
        // If the delay is interrupted, the interruption is ignored and loading simply starts
        // early.
        try {
            Thread.sleep(time);
        } catch (final InterruptedException e) {
        }
        // Each attempt gets a fresh TaskHandler, so tasks parsed before a failure are dropped; the
        // loop stops after the first parse that completes.
        for (int i = 0; i < 5; i++) {
            try {
                handler = new TaskHandler();
                is = ServerUtil.getConnection(context).getStream("tasks");
                Xml.parse(is, Xml.Encoding.UTF_8, handler);
                break;
            } catch (final Exception e) {
                // Connection or parse failed, try again
            } finally {
                try {
                    is.close();
                } catch (final Exception e) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        if (!cancel)
            adapter.addAll(handler.getTasks());
        context.sendBroadcast(new Intent("at.lorvavik.loading.END"));
    }

    @Override
    protected void onCancelled() {
        cancel = true;
        context.sendBroadcast(new Intent("at.lorvavik.loading.ERROR"));
    }

}
