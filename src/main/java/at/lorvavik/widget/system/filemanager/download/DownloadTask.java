/*
 * Background downloader that works through the current IP's pending database rows one file at a
 * time, streaming each from the connected host over HTTP into local storage. Progress travels
 * through static fields (file, byte counts, start time) and through publishProgress to
 * onProgressUpdate. onProgressUpdate updates a notification and, when the static context is the
 * download manager activity, its progress display. A file is marked downloaded, and the lists
 * refreshed, only when a report reaches exactly 100 percent. Cancelling only sets a flag, which
 * the outer loop and the read loop check.
 */
package at.lorvavik.widget.system.filemanager.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.filemanager.File;

import lorvavik.remote.win.lite.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask extends MyAsyncTask<Void, Integer, Integer>{
	
	/**
	 * Static, so a new task or setContext changes the context every instance uses for strings,
	 * storage, notifications and progress.
	 */
	private static Context ctx;
	private Notification notification = null;
	
	public static File file;
	
	/**
	 * Fixed notification id, so each update replaces the same notification.
	 */
	private static int ID = 19212312;
	
	/**
	 * Static progress state read by DownloadManagerActivity.progress. BYTES_TOTAL holds -1 while a
	 * server that sent no length is still being read.
	 */
	public static float PERCENT = 0;
	public static long BYTES_TOTAL = 0;
	public static long BYTES_DONE = 0;
	public static long START_TIME = 0;
	
	private PendingIntent pi;
	private long fileSize = 0;
	private int notify = 0;
	private int counter = 0;
	
	/**
	 * Set by onCancelled and onPostExecute, and checked between files and between chunks, so a
	 * cancel takes effect after the current chunk.
	 */
	private boolean cancel = false;
	
	private DownloadFilesDBAdapter dlDb;
	
	public DownloadTask(Context ctx) {
		DownloadTask.ctx = ctx;
		dlDb = new DownloadFilesDBAdapter(ctx);
	}
	
	@Override
	protected void onCancelled() {
		cancel = true;
	}
	
	/**
	 * False once the task has been cancelled or has finished.
	 */
	public boolean isRunning() {
		return !cancel;
	}
	
	@Override
	protected void onPreExecute() {
		initNotification();
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		List<File> fileList = new ArrayList<File>();
		
		// Only rows still marked pending for the current IP.
		fileList = dlDb.fetchAllFiles(IConnection.getIP(), false);
		
		// With an empty queue the task ends at once with 100.
		if (fileList.size() == 0) {
			return 100;
		}
		
		List<String> failed = new ArrayList<String>();
		while (!cancel && fileList.size() > 0) {
			// Always takes the head, and the queue is re-read after each file. A failed download
			// stays unmarked and is skipped for the rest of this run.
			file = fileList.get(0);
			int count = 0;
			InputStream is = null;
			OutputStream os = null;
    	    URLConnection urlconn = null;
    	    
			try {
				START_TIME = System.currentTimeMillis();
				counter = 0;
				notify = ++counter;
				publishProgress(0);
				
    	        // The URL-encoded path follows the download_get string, after the web connection's
    	        // host and port.
    	        String fileURL = "http://" + WebConnection.getIP()+ ":"+WebConnection.getPort() + "/" + ctx.getString(R.string.download_get) + encode(file.getPath());

    	        URL downloadURL = new URL(fileURL);

    	        urlconn = downloadURL.openConnection();
    	        
    	        // Authentication comes before getContentLength, because reading a header connects,
    	        // and request settings cannot change after that.
    	        WebConnection.authenticate(urlconn, IConnection.getUser(), IConnection.getPass());
    	        
    	        // This is -1 when the server sends no length; the size is then taken from the
    	        // bytes read once the read completes.
    	        int size = urlconn.getContentLength(); 
    	        
    	        publishProgress(0);
    	        
    	        is = urlconn.getInputStream();
    	        
    	        java.io.File root = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    root = Environment.getExternalStorageDirectory();
                } else {
                    root = ctx.getCacheDir();
                }
                // Saved under the lorvavik folder on external storage when it is mounted,
                // otherwise in the app cache.
                java.io.File f = new java.io.File(root, "/lorvavik/"+file.getName());
                // The same folder f is written into; it is created when missing so the
                // FileOutputStream can open.
                java.io.File d = new java.io.File(root, getDownloadedDirPath());
                if (!d.exists()) {
                    d.mkdirs();
                }
                // A name such as "../x" resolves outside the folder. It is refused before anything
                // is written and is counted as failed by the catch below.
                if (!isInsideDir(d, f)) {
                    try {is.close();} catch (IOException e) {}
                    throw new IOException("Invalid file name: " + file.getName());
                }
                os = new FileOutputStream(f);

                // Reads and writes in 32 KiB chunks.
                byte data[] = new byte[1024*32];
                
                BufferedInputStream in = new BufferedInputStream(is, 1024*32);
                BufferedOutputStream out = new BufferedOutputStream(os,  1024*32);
                
                fileSize = size;
        	    BYTES_TOTAL = fileSize;
                
        	    int times = 0;
                try {
                	int n;
                	while (!cancel && (n = in.read(data,0,1024*32)) != (-1)){
                			out.write(data,0,n);
    	        	        
    	        	        count += n;
    	        	        BYTES_DONE = count;
    	        	        times++;
    	        	        
    	        	        // only report every tenth chunk
    	        	        if (times % 10 == 0) {
    	                        publishProgress(count);
    	        	        }
    	        	        try {
                                // The 20 ms pause after each 32 KiB chunk caps the rate at about
                                // 1.6 MB per second, before read time is counted.
                                Thread.sleep(20);
                            } catch (Exception ex) {}
                		}
                	// Skipped on cancel, so a partial count is never taken as the full size.
                	if (size < 0 && !cancel) {
                	    fileSize = count;
                	    BYTES_TOTAL = fileSize;
                	}
                	out.flush();
                } finally {
                    // Always runs, even after an exception. When count equals fileSize the report
                    // comes to exactly 100 percent, which marks the row finished.
                    publishProgress(count);
                    try {out.flush();out.close();} catch (IOException e) {}
                    try {in.close();} catch (IOException e) {}
                }
    	    } catch(Exception e) {
    	    	// Failed paths are kept out of the re-read queue below, so the loop cannot retry
    	    	// them forever.
    	    	failed.add(file.getPath());
    	    	e.printStackTrace();
    	    }
    	    
			// Waits 2.5 s, then re-reads the queue so rows added or removed meanwhile take effect;
			// it repeats until the read succeeds.
			boolean working = false;
    	    while(!working) {
    	    	try {
    	        	try {Thread.sleep(2500);} catch(Exception e) {}
                    List<File> pending = new ArrayList<File>();
                    for (File queued : dlDb.fetchAllFiles(IConnection.getIP(), false)) {
                        if (!failed.contains(queued.getPath())) {
                            pending.add(queued);
                        }
                    }
                    fileList = pending;
                    working = true;
	    	    } catch(Exception e) {}
    	    }
		}
		
		// Cleared so the activity no longer shows a file name.
		file = null;
		return 100;
	}

	private String encode(String s) {
    	try {
    		s = URLEncoder.encode(s, "UTF-8");
    	}catch (Exception ex) {}
    	
    	return s;
    }
	
	@Override
	protected void onProgressUpdate(Integer... result) {
		
		// The bytes reported against fileSize give the percentage, so 8 MiB of 32 MiB gives 25. An
		// unknown or zero size gives 0.
		PERCENT = fileSize > 0 ? ((float)result[0] / fileSize) * 100 : 0;
		
		// A zero report skips the computed value and always shows 0.
		if (result[0] != 0) {
			notify(PERCENT);
		} else {
			notify(0f);
		}
		
		setProgress(PERCENT);
	}
	
	private void setProgress(float p) {
		// Only the download manager activity gets progress; any other context sees the
		// notification alone.
		if (ctx instanceof DownloadManagerActivity) {
			DownloadManagerActivity activity = (DownloadManagerActivity)ctx;
			activity.progress(p);
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		
		// By now file is null, so notify neither marks a row nor posts. setProgress(100) still
		// resets the activity to its plain title.
		notify(result);
    	
    	setProgress(result);
		cancel = true;
	};
	
	
	private void initNotification() {
		// Auto cancel removes the notification when it is tapped, and only-alert-once keeps
		// repeated updates from alerting again.
		notification = new Notification(R.drawable.home_filemanager_download_small, ctx.getString(R.string.notification_download), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        Intent notificationIntent = new Intent(ctx, DownloadManagerActivity.class);
        // Tapping the notification opens the download manager.
        pi = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
	}
	
	private void notify(float result) {
		if (file != null) {
			// Exactly 100 marks every row with this path and IP as finished and refreshes both
			// lists.
			if (result==100) {
				dlDb.markDownloaded(file, IConnection.getIP());
				DownloadManagerActivity.updateList();
			}
	    	
	    	if (notification != null) {
		    	notification.setLatestEventInfo(ctx, file.getName(), String.format("%.2f", result)+"%", pi);
		    	 
		        NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		        nm.notify(ID, notification);
	    	}
		}
	}
	
	private String getDownloadedDirPath() {
		return "/lorvavik/";
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing, so a path like
	 * "/lorvavik/../x" is not counted as inside.
	 */
	private static boolean isInsideDir(java.io.File dir, java.io.File f) throws IOException {
		// The trailing separator keeps a sibling like "lorvavikX" from counting as inside
		// "lorvavik".
		String base = dir.getCanonicalPath() + java.io.File.separator;
		return f.getCanonicalPath().startsWith(base);
	}

	/**
	 * Called from DownloadManagerActivity.onResume, so a running task reports to the current
	 * activity.
	 */
	public static void setContext(Context ctx) {
		DownloadTask.ctx = ctx;
	}
}
