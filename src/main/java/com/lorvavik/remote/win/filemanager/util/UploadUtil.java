/*
 * Checks which selected files may be uploaded, records the allowed ones and reports a summary, and
 * broadcasts upload progress to any listening receiver. upload() starts UploadRestrictionTask,
 * which sizes each file off the UI thread and passes it back through progress updates. Each
 * allowed file is stored in the UploadFilesDBAdapter with the current server address, and each
 * rejected one only raises a counter. onPostExecute then broadcasts ACTION_START and either
 * finishes the calling activity or shows a limit dialog naming that count. The dialog offers a
 * purchase or lets the caller go on.
 */
package com.lorvavik.remote.win.filemanager.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.upload.UploadFilesDBAdapter;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.ad.Advertisment;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.market.AbstractMarket;
import com.lorvavik.util.market.Market;
import com.lorvavik.util.purchase.AbstractInAppPurchase;
import com.lorvavik.util.toast.Toaster;

import java.io.File;

public class UploadUtil {

    /**
     * Action strings for the progress broadcasts, sent with Context.sendBroadcast rather than a
     * local manager, so receivers must filter on these exact values.
     */
    public final static String ACTION_START = "com.lorvavik.remote.win.filemanager.upload.START";
    public final static String ACTION_RESTART = "com.lorvavik.remote.win.filemanager.upload.RESTART";
    public final static String ACTION_PROGRESS = "com.lorvavik.remote.win.filemanager.upload.PROGRESS";
    public final static String ACTION_END = "com.lorvavik.remote.win.filemanager.upload.END";

    public static void startProgress(Context context) {
        Intent i = new Intent(ACTION_START);
        context.sendBroadcast(i);

    }

    /**
     * The receiver reads the fraction from "progress" as a float, and the file name and status
     * line from "title" and "subtitle".
     */
    public static void progress(Context context, String filename, String progressText, float s) {
        Intent i = new Intent(ACTION_PROGRESS);
        i.putExtra("progress", s);
        i.putExtra("title", filename);
        i.putExtra("subtitle", progressText);
        context.sendBroadcast(i);
    }

    public static void endProgress(Context context) {
        Intent i = new Intent(ACTION_END);
        context.sendBroadcast(i);
    }

    public static void upload(final Context context, final File... files) {
        upload(context, false, files);
    }

    /**
     * When end is true, the calling FragmentActivity is finished with RESULT_OK once the check
     * completes, either at once or after the user picks Continue in the limit dialog.
     */
    public static void upload(final Context context, boolean end, File... files) {
        new UploadRestrictionTask(context, end, files).executeSafe();
    }

    /**
     * Filters files on a worker thread and does all database and UI work in the progress and
     * post-execute callbacks.
     */
    static class UploadRestrictionTask extends MyAsyncTask<Void, File, Void> {
        boolean finish = false;
        Context context;
        private File[] files;
        private UploadFilesDBAdapter ulDb;
        /**
         * Number of files rejected by the size rule, raised only from onProgressUpdate and read in
         * onPostExecute to choose between finishing and the dialog.
         */
        private int count = 0;

        public UploadRestrictionTask(Context context, boolean finish, File[] files) {
            this.context = context;
            this.files = files;
            this.finish = finish;
            ulDb = new UploadFilesDBAdapter(context);
            count = 0;
        }

        @Override
        protected void onProgressUpdate(File... values) {
            // A one-file array means the file passed and gets a database row for the current
            // server address; the null array sent for a rejected file only increments count.
            if (values != null && values.length > 0) {
                File file = values[0];
                ulDb.createNewUpload(file, ServerUtil.getAddress(context));
            } else {
                count++;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (files != null) {
                AbstractInAppPurchase inapp = Market.getMarket(context).getInAppPurchase();
                for (File file : files) {
                    // The size limit applies only when the app is not the pro version and there is
                    // no premium purchase; a null purchase object counts as not premium.
                    if (!Advertisment.isProVersion(context) && (inapp == null || !inapp.isPremium())) {
                        int limitInMB = context.getResources().getInteger(R.integer.upload_limit);
                        long ll = new File(file.getPath()).length();
                        double lenInMB = ll / (1024.0 * 1024.0);
                        // Bytes are turned into MB by dividing by 1,048,576. With a limit of 10, a
                        // 15,728,640-byte file is 15.0 MB and is rejected, while exactly 10.0 MB
                        // passes because the test is <=. A zero length, which File.length also
                        // gives for a missing path, counts as rejected.
                        if (ll != 0 && lenInMB <= limitInMB) {
                            publishProgress(file);
                        } else {
                            // a null array marks a file that exceeds the limit
                            publishProgress((File[]) null);
                        }
                    } else {
                        publishProgress(file);
                    }
                }
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The start broadcast goes out before either branch, so it is sent whether or not the
            // dialog appears.
            UploadUtil.startProgress(context);
            AbstractInAppPurchase inapp = Market.getMarket(context).getInAppPurchase();
            // Because && binds tighter than ||, this finishes without a dialog either when the pro
            // and purchase check passes or when no file was rejected.
            if (Advertisment.isProVersion(context) && (inapp == null || inapp.isPremium()) || count <= 0) {
                if (finish && context instanceof FragmentActivity) {
                    // Just do what we came here to do.
                    Intent returnIntent = new Intent();
                    ((FragmentActivity) context).setResult(Activity.RESULT_OK, returnIntent);
                    ((FragmentActivity) context).finish();
                } else if (finish) {
                    Toaster.toast(context, "no fragmentactivity");
                }
            } else {
                int limitInMB = context.getResources().getInteger(R.integer.upload_limit);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.limit_exceeded);
                builder.setIcon(R.drawable.home_tile_filemanager_upload_small);
                // The format string gets the rejected-file count first and the limit in MB second.
                builder.setMessage(String.format(context.getString(R.string.limit_exceeded_msg), count, limitInMB));
                builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AbstractMarket market = Market.getMarket(context);
                        if (market.hasInAppPurchase()) {
                            // The context is cast to Activity for the purchase flow, so this
                            // button needs an Activity context.
                            market.getInAppPurchase().purchase((Activity) context);
                        } else {
                            Toaster.toast(context, R.string.error_occurred);
                        }
                    }
                });
                // Continue repeats the finish step of the no-dialog branch; the files already
                // recorded stay in the database either way.
                builder.setNegativeButton(R.string.continue_, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finish && context instanceof FragmentActivity) {
                            // Just do what we came here to do.
                            Intent returnIntent = new Intent();
                            ((FragmentActivity) context).setResult(Activity.RESULT_OK, returnIntent);
                            ((FragmentActivity) context).finish();
                        } else if (finish) {
                            Toaster.toast(context, "no fragmentactivity");
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

}
