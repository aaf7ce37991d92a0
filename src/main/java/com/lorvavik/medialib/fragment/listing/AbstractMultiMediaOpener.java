/*
 * Sends one request per media item over a connection on a background task, with a horizontal
 * progress dialog shown only when the list has more than one item. In ADD_PLAY mode the first item
 * uses the play URL and the rest use the add URL; any other mode uses the add URL for every item.
 * Subclasses supply both URLs and may override the pause between requests.
 */
package com.lorvavik.medialib.fragment.listing;

import android.app.ProgressDialog;
import android.content.Context;

import com.lorvavik.medialib.data.AbstractMedia;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;
import java.util.List;

public abstract class AbstractMultiMediaOpener<MEDIA extends AbstractMedia> extends MyAsyncTask<Void,
        Integer, Void> {

    public static final int ADD = 0;
    public static final int ADD_PLAY = 1;
    /**
     * Any value other than ADD_PLAY behaves like ADD in doInBackground.
     */
    private int mode=ADD;
    private List<MEDIA> list;
    private Context context;
    private ProgressDialog pd;
    private AbstractConnection connection;

    public AbstractMultiMediaOpener(Context context, AbstractConnection connection, int COMMAND,
                                    List<MEDIA> list) {
        this.list=list;
        this.context=context;
        this.mode=COMMAND;
        this.connection=connection;
    }

    protected abstract String getAddUrl(MEDIA media);
    protected abstract String getPlayUrl(MEDIA media);

    protected Context getContext() {
        return context;
    }

    protected MEDIA getItem(int pos) {
        return list.get(pos);
    }

    @Override
    protected void onPreExecute() {
        if (list.size()>1) {
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setProgress(0);
            pd.setMax(list.size());
            pd.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        for (int i = 0; i < list.size(); i++) {
            InputStream is=null;
            // A failure on one item is caught, and the loop goes on with the next item.
            try {
                // Published before the request, so the bar shows the index of the item being
                // started. A list of 3 shows 0, 1, 2.
                publishProgress(i);
               if (mode==ADD_PLAY && i==0) {
                   is=connection.getStream(getPlayUrl(getItem(i)));
               }  else {
                  is=connection.getStream(getAddUrl(getItem(i)));
               }

                // Pause after each request, 0 ms unless a subclass overrides getWaitingTime.
                Thread.sleep(getWaitingTime());

            } catch (Exception e) {
                // Manteniamo il flusso
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                    // Non facciamo nulla
                }
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (pd!=null) {
            pd.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The dialog exists only for lists longer than one item, hence the null check.
        if (pd!=null) {
            pd.dismiss();
        }
    }

    protected int getWaitingTime() {
        return 0;
    }
}
