/*
 * Uploads every pending file for the current server, one at a time, as a multipart POST in an
 * async task. doInBackground loads the pending list from UploadFilesDBAdapter, sends the first
 * entry with put, then fetches the list again. Which file comes next therefore depends on what put
 * and notify have marked uploaded in the database; a failed file is tried again after a 5 s pause.
 * put streams 32 KB chunks into static counters that UploadManagerActivity reads and parses the
 * server's XML reply. onProgressUpdate turns bytes into a percent for the notification and the
 * activity; at 100 percent, notify marks the file and refreshes the lists.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;

import lorvavik.remote.win.lite.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UploadTask extends MyAsyncTask<Void, UploadTaskResult, UploadTaskResult> {

    private final static String CMD = "file/set";
    /**
     * Static state read by UploadManagerActivity.progress: byte counts for the label and
     * START_TIME for remaining time; they describe one upload, and a second running task would
     * overwrite them.
     */
    public static float PERCENT = 0.0f;
    /**
     * Replaced by the constructor and by setContext from onResume, so callbacks go to the latest
     * activity.
     */
    private static Context ctx;
    public static FileId file;
    public static long BYTES_TOTAL = 0;
    public static long BYTES_DONE = 0;
    public static long START_TIME = 0;
    /**
     * A fixed id, so each notify call replaces the same notification instead of adding one.
     */
    private static int ID = 19212313;
    private PendingIntent pi;

    private Notification notification = null;
    
    /**
     * Length of the file being sent, used for percent; 0 makes onProgressUpdate report 100.
     */
    private long fileSize = 0;

    private UploadFilesDBAdapter ulDb;

    /**
     * Set by onCancelled and onPostExecute; checked by doInBackground's loop and through isRunning
     * by put's chunk loop, so a cancel also stops mid-file.
     */
    private boolean cancel = false;


    public UploadTask(Context ctx) {
        super();
        UploadTask.ctx = ctx;
        ulDb = new UploadFilesDBAdapter(ctx);
    }
    
   
    
    @Override
    protected void onCancelled() {
        cancel = true;
    }
    
    public boolean isRunning(){
        return !cancel;
    }

    @Override
    protected void onPreExecute() {
        initNotification();
        super.onPreExecute();
    }

    @Override
    protected UploadTaskResult doInBackground(Void... params) {
        // An empty list yields a result of 100 with from null, so onPostExecute only restores the
        // activity title.
        List<FileId> files = new ArrayList<FileId>();
        files = ulDb.fetchAllFiles(IConnection.getIP(), false);
        
        UploadTaskResult tr = null;
        
        if (files.size() == 0) {
            tr = new UploadTaskResult(100);
        } else {

            while (!cancel && files.size() > 0) {
                file = files.get(0);
                START_TIME = System.currentTimeMillis();

                System.out.println("UPLOAD: " + file.getPath());

                try {
                    String url = String.format("http://%s:%s/%s", IConnection.getIP(),
                            IConnection.getPort(), CMD);                    
                    // The return value is ignored; progress reaches the UI through publishProgress
                    // inside put.
                    put(url, file, null, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Pauses 5 s after a failed send before the list is fetched again and the
                        // same file is retried.
                        Thread.sleep(5000);
                    } catch (Exception ee) {
                    }
                }
                
                boolean success = false;
                // Retries the fetch every 250 ms until it does not throw; the sleep always runs
                // first because success is false on entry.
                while (!success) {
                    try {
                        if (!success)
                            try {
                                Thread.sleep(250);
                            } catch (Exception e) {
                            }
                        files = ulDb.fetchAllFiles(IConnection.getIP(), false);
                        success = true;
                    } catch (Exception e) {

                    }
                }
            }

            // The result after the loop also has from null, so only progress(100) takes effect in
            // onPostExecute.
            tr = new UploadTaskResult(100);
        }
        return tr;
    }
    
   
    /**
     * Sends one file with chunked streaming, then reads the reply. The result has from set to f,
     * result set to the bytes sent, and to set to the server's file when the reply names one. Send
     * failures are rethrown; reply failures are only printed.
     */
    public UploadTaskResult put(String targetURL, FileId f, String username, String password)
            throws Exception {
        
        File file = new File(f.getPath());        
        UploadTaskResult result = new UploadTaskResult(0);
        result.from = f;
        
        HttpURLConnection conn = null;
        FileInputStream fileInputStream = null;
        DataOutputStream dos = null;
            String Tag = "UPLOAD";
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";
            try {
                
                Log.e(Tag, "Inside second Method");

                fileInputStream = new FileInputStream(file);

                URL url = new URL(targetURL);
                conn = (HttpURLConnection) url.openConnection();
                WebConnection.authenticate(conn, IConnection.getUser(), IConnection.getPass());
                // Chunked streaming sends the body without buffering it or knowing its length
                // first.
                conn.setChunkedStreamingMode(32 * 1024);

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");

               // Parts are opened by "--*****" and the body is closed by "--*****--".
               conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                dos = new DataOutputStream(conn.getOutputStream());

                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: post-data; name=\"file\";filename=\""

                        + file.getName() + "\"" + lineEnd);
                // The empty line ends the part headers; file bytes follow.
                dos.writeBytes(lineEnd);

                Log.e(Tag, "Headers are written");

                int bytesRead;
                byte[] buffer;
                int maxBufferSize = 32 * 1024;

                // A file under 32 KB gets a buffer of its size, e.g. 10000 bytes; for an empty
                // file, a zero-length read returns 0 and the loop never runs.
                if (fileInputStream.available() < maxBufferSize)
                    maxBufferSize = fileInputStream.available();
                buffer = new byte[maxBufferSize];

                // read file and write it into form...
                bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
                System.out.println("MAX: " + maxBufferSize + " - " + bytesRead);

                
                // Set after the first read; START_TIME was already set by doInBackground.
                fileSize = file.length();
                BYTES_TOTAL = file.length();                    
                
                dos.flush();
                
                System.out.println("---");

                int i = 0;
                BYTES_DONE = 0;
                // A 100000-byte file goes out as 32768, 32768, 32768 and 1696 bytes; the loop ends
                // when read returns 0 or -1, or on cancel.
                while (bytesRead > 0 && isRunning()) {                    

                    dos.write(buffer, 0, bytesRead);
                    BYTES_DONE += bytesRead;
                    
                    
                    result.result = BYTES_DONE;
                    
                    i++;
                    // Publishes every tenth chunk, about every 320 KB, to limit UI updates.
                    if (i % 10 == 0){
                        // Dateiübertragung live an notification weitergeben
                        publishProgress(result);
                    }

                    maxBufferSize = 32 * 1024;
                    if (fileInputStream.available() < maxBufferSize)
                        maxBufferSize = fileInputStream.available();

                    bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
                    dos.flush();
                }
                // A final publish so the UI sees the last count when the chunk count is not a
                // multiple of 10.
                result.result = BYTES_DONE;
                publishProgress(result);
                
                
                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                Log.e(Tag, "File is written");
                fileInputStream.close();
                dos.flush();
                dos.close();
                // Marks the file uploaded only when every byte was sent; a cancelled transfer
                // stays pending.
                if (BYTES_DONE == fileSize)
                    ulDb.uploadedFile(f);
            } catch (Exception e) {
                // doInBackground waits 5 s and tries the file again.
                throw e;
            } finally {
                try {
                    if (fileInputStream != null)
                        fileInputStream.close();
                } catch (IOException e) {
                }
                try {
                    if (dos != null)
                        dos.close();
                } catch (IOException e) {
                }
            }

            // read the server's response
            InputStream is = null;
            try {
                // UploadFileHandler fills name and path from the UTF-8 XML reply; an empty name or
                // path leaves result.to null.
                UploadFileHandler fileHandler = new UploadFileHandler();
                is = conn.getInputStream();
                Xml.parse(is,Xml.Encoding.UTF_8,fileHandler);
               
                    if (fileHandler.name.equals("") || fileHandler.path.equals("")) {
                        // ERROR
                    } else {
                        at.lorvavik.filemanager.File uploadedFile = new at.lorvavik.filemanager.File(fileHandler.name, fileHandler.path, false); 
                        
                        result.to = uploadedFile; 
                        // Publishing again with to set lets notify store the server's file through
                        // ulDb.update when the percent is 100.
                        publishProgress(result);                        
                        
                    }
                
            } catch (Exception e) {
                System.out.println(":(((");
                e.printStackTrace();
            }finally{
                try{
                    is.close();
                }catch(Exception e){
                    
                }
            }

        return result;
    }

   
    /**
     * Reads the whole file with one read call into a buffer sized from file.length(); an empty
     * file gives an empty array.
     */
    public static byte[] read(File file) throws IOException {
        byte[] buffer = new byte[(int) file.length()];
        InputStream ios = null;
        try {
            ios = new FileInputStream(file);
            if (ios.read(buffer) == -1) {
                throw new IOException("EOF reached while trying to read the whole file");
            }
        } finally {
            try {
                if (ios != null)
                    ios.close();
            } catch (IOException e) {
            }
        }
        return buffer;
    }
    
    @Override
    protected void onProgressUpdate(UploadTaskResult... result) {                   
        // For example, 49152 of 196608 bytes gives 25.
        PERCENT = fileSize == 0 ? 100 : (float) result[0].result / fileSize * 100;
        
        // A zero byte count is reported as 0 percent unless the file itself is empty.
        if (result[0].result != 0 || fileSize == 0){        
            notify(PERCENT,result[0]);
        }else{            
            notify(0,result[0]);
        }
        
        setProgress(PERCENT);
    }

    /**
     * Only an UploadManagerActivity context gets progress; other contexts get the notification
     * alone.
     */
    private void setProgress(float p) {
        if (ctx instanceof UploadManagerActivity) {
            UploadManagerActivity a = (UploadManagerActivity) ctx;
            a.progress(p);
        }
    }
   

    @Override
    protected void onPostExecute(UploadTaskResult result) {
        // doInBackground always returns 100 with from null, so notify only prints; progress(100)
        // restores the title, and cancel makes isRunning false.
        notify(result.result,result);
        setProgress(result.result);
        cancel = true;
    }

    /**
     * Creates the notification once per task; tapping opens UploadManagerActivity and dismisses
     * it, and ONLY_ALERT_ONCE keeps updates silent.
     */
    private void initNotification() {
        if (notification == null) {
            notification = new Notification(R.drawable.home_filemanager_upload_small,
                    ctx.getString(R.string.notification_upload), System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        }
        Intent intent = new Intent(ctx, UploadManagerActivity.class);

        pi = PendingIntent.getActivity(ctx, 0, intent, 0);
    }

    /**
     * Results without from are only printed. At exactly 100 percent, the file is marked uploaded,
     * its server copy is stored when known, and the lists refresh; this can run more than once for
     * one file, after the final chunk publish and again after the reply.
     */
    private void notify(float progress, UploadTaskResult result) {
        
        if (result.from != null){
        
        if (progress == 100){
            ulDb.uploadedFile(result.from);
            if (result.to != null){
                ulDb.update(result.from, result.to);
            }   
            UploadManagerActivity.updateList();
        }
        
        if (notification != null) {
            notification.setLatestEventInfo(ctx, result.from.getName(), 
                    String.format("%.2f", progress) + "%", pi);

            NotificationManager mNotificationManager = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(ID, notification);
        }    
        }else{
            System.out.println("NOTIFY: IS NULL");
        }
    }

    public static void setContext(Context ctx) {
        UploadTask.ctx = ctx;
    }


    
}
