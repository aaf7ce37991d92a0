/*
 * Downloads a remote's archive from the URL MarketSettings builds, saves it as tmp.zip in the
 * HomeItem's home-screen folder and extracts it beside that file. On success onPostExecute adds
 * the item to the home-screen database, globally and, if missing, locally. Progress shares one
 * float scale: 0 to 1 for the download and 1 to 2 for extraction, throttled in onProgressUpdate
 * and broadcast under an action that embeds the remote id. doInBackground caches the HomeItem in
 * hi before onPostExecute reads it.
 */
package com.lorvavik.remote.win.market.util;

import android.content.Context;
import android.content.Intent;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.market.MarketSettings;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InstallTask extends MyAsyncTask<Void,Float,Float>{
	protected Context context;
	/**
	 * %d takes the remote id, so remote 42 gives an action ending in INSTALL.42; UninstallTask
	 * broadcasts on the same action.
	 */
	private static final String 	ACTION = "com.lorvavik.remote.win.market.INSTALL.%d";
	private String url;
	private HomeItem hi;
	private Remote remote;
	
	
	
	public static String getAction(Remote remote){
		String id = String.format(ACTION, remote!=null?remote.getRemoteId():0);
		return id;
	}	
	
	public InstallTask(Context context,Remote remote){
		this.context = context;
		this.remote = remote;
	}
	
	public Context getContext(){
		return this.context;
	}

	
	
	
	protected String getUrl(){
		return MarketSettings.getDownloadURL(getContext(),remote);
	}
	
	/**
	 * Last value actually broadcast, which onProgressUpdate compares against to throttle.
	 */
	float lastProgress = 0;
	
	@Override
	protected Float doInBackground(Void... params) {
		String url = getUrl();
		hi = getHomeItem();
		
		try {
			URL myFileUrl = new URL(url); 
			URLConnection urlconn = myFileUrl.openConnection();
		
			// get the size of the download
			int size = urlconn.getContentLength();
			
			//publish initial progress
			publishProgress(0.0f);
			
	        File home = FileUtil.getHomeScreenPath(context, hi);
	        File f = new File(home,"tmp.zip");
	        if (!home.exists())
	        	home.mkdirs();
	        // Create an input stream to read the bytes from
	        InputStream is = urlconn.getInputStream();  
	        // Create an output stream
	        OutputStream os;
	        try {
	        	os = new FileOutputStream(f);
	        } catch (IOException e) {
	        	// Close the network stream before rethrowing to the outer catch, which returns
	        	// null.
	        	is.close();
	        	throw e;
	        }

	        // Read bytes to the Buffer until there is nothing more to read(-1).
	        int count = 0;
	        byte[] buffer = new byte[16*1024];
	        BufferedInputStream in = new BufferedInputStream(is, 16*1024);
	        BufferedOutputStream out = new BufferedOutputStream(os, 16*1024);
	        try {
		        for(;;) {
		        	int n = in.read(buffer, 0, 16*1024);
		        	if(n==-1) {
		                out.flush();
		                break;
		        	}
		        	out.write(buffer, 0, n);
	                count += n;
	                // Example: 5000 of 20000 bytes gives 0.25. The chunk that completes the file,
	                // giving exactly 1, is not published here.
	                float progress = ((float) count)/ ((float)size);
	                if (size > 0 && progress!=1)
	                	publishProgress(progress);
		        }	        	
	        }catch(Exception ex){
	        	ex.printStackTrace();
	        	throw ex;
	        }finally{
	        	try{
	        		out.close();
	        	}catch(IOException e){
	        		e.printStackTrace();
	        	}
	        	try{
	        		in.close();
	        	}catch(IOException e){
					e.printStackTrace();
	        	}
	        }
	        // Runs only after the copy loop finished; its exceptions are logged and rethrown above.
	        if (!unzip(f))
	        	return null;
			
		} catch (Exception e) {
			// Log exception
			e.printStackTrace();
			return null;

		} 
		
		// Returns 2 on success and null on failure. onPostExecute registers the item only on
		// success.
		return 2.0f;
	}
	
	/**
	 * Fetches the item from the remote once and returns the cached value afterwards.
	 */
	protected HomeItem getHomeItem(){
		if (hi==null)
			hi = remote.getHomeItem(context);
		return hi;
	}
	
	
	@Override
	protected void onPostExecute(Float result) {
		if (result == null)
			return;
		HSDBAdapter adapter = new HSDBAdapter(context);
		adapter.addGlobal(hi);
		
		// The local entry is added only when absent, so reinstalling does not duplicate it.
		if (!adapter.existLocal(hi)){
			adapter.addLocalItem(hi);
		}
		
	}
	@Override
	protected void onProgressUpdate(Float... values) {
		float progress = values[0];
		
		//limit the broadcast
		if (progress - lastProgress > 0.1f || progress ==0 || progress == 1 || progress == 2){
			Intent intent = new Intent(getAction(remote));
			intent.putExtra("progress", progress);
			context.sendBroadcast(intent);
			lastProgress = progress;
		}
		
	}
	
	 /**
	  * Makes two passes over the archive: the first counts entries for the progress denominator,
	  * the second extracts files next to it. Returns false on any error, and tmp.zip itself is
	  * left in place.
	  */
	 public boolean unzip(File file){
		    ZipInputStream zin = null;
		    FileOutputStream fileoutputstream = null;
		    try  { 
		     FileInputStream fin = new FileInputStream(file); 
		     zin = new ZipInputStream(fin); 
		     ZipEntry ze = null; 
		     int size = 0;
		     while ((ze = zin.getNextEntry()) != null)
		    	 size++;
		     try {
		    	 zin.close();
		     } catch (Exception e) {
		    	 return false;
		     }
		     
		     // ZipInputStream cannot rewind, so the file is reopened for the extracting pass.
		     fin = new FileInputStream(file); 
		     zin = new ZipInputStream(fin); 
		     int counter = 0;
		     while( (ze = zin.getNextEntry()) != null){ 
		       counter++;
		      // Directory entries write nothing; their folders come from mkdirs for the files
		      // inside them.
		      if(!ze.isDirectory()) 
		       {
		    	  
		         File fout = new File(file.getParent(),ze.getName());
		         // skip entries that would be written outside the target folder
		         if (fout.getCanonicalPath().startsWith(file.getParentFile().getCanonicalPath() + File.separator)) {
		         fout.getParentFile().mkdirs();
		         fileoutputstream = new FileOutputStream(fout); 

				byte[] buf = new byte[1024]; 
				int nitems = 0;
				
				// Reads return -1 at the end of the current entry, so this copies one entry; it is
				// not closed because that would close zin.
				BufferedInputStream in = new BufferedInputStream(zin,1024);

				try {
					while ( (nitems = in.read(buf,0,1024)) != -1) 
						fileoutputstream.write(buf, 0, nitems); 
				}catch(Exception ex){
					// A partly written file is removed before the error reaches the outer catch.
					fileoutputstream.close();
					fout.delete();
					throw ex;
				}
		         zin.closeEntry(); 
		         fileoutputstream.close(); 
		         }
		       } 
		      // Example: with 4 entries the second gives 1.5 and the last 2.0. Every entry counts,
		      // including directories and skipped ones.
		      publishProgress(1 +(float)counter/size);
		     } 
		     zin.close(); 
		     return true;
		    } 
		    catch(Exception e) 
		    { 
		     e.printStackTrace(); 
		     if (fileoutputstream != null) {
		    	 try { fileoutputstream.close(); } catch (IOException e1) { e1.printStackTrace(); }
		     }
		     if (zin != null) {
		    	 try { zin.close(); } catch (IOException e1) { e1.printStackTrace(); }
		     }
		     try {
				return false;
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
		    } 
		    return false;
		   }
	
		
	}
