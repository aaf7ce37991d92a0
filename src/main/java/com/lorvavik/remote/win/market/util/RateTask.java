/*
 * Posts a rating and an optional comment for a remote to the URL MarketSettings builds, and counts
 * the request a success once the response stream opens. On success it broadcasts an action
 * carrying the remote id; on failure it shows an error toast.
 */
package com.lorvavik.remote.win.market.util;

import android.content.Context;
import android.content.Intent;

import com.lorvavik.remote.win.market.MarketSettings;
import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Remote;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.toast.Toaster;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class RateTask extends MyAsyncTask<Void,Void,Boolean>{
	private static final String 	ACTION = "com.lorvavik.remote.win.market.NEW_COMMENT.%d";
	
	public static String getAction(Remote remote){
		String id = String.format(ACTION, remote!=null?remote.getRemoteId():0);
		return id;
	}	


	private int rating = 10;
	private String comment = "";
	private Context context;
	private Remote remote;
	
	public RateTask(Context context, Remote remote, int rating, String comment){
	     this.context = context;
	     this.remote = remote;
	     this.rating = rating;
	     this.comment = comment;
	     try{
	    	 // If encoding fails, the comment keeps its raw text from the assignment above.
	    	 this.comment = URLEncoder.encode(comment, "UTF-8");
	     }catch (Exception ex){}
	     
	}
	
	
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		
		// Measured after encoding: an empty comment sends only the rating, while one or two
		// characters, such as "ok", are refused with no request and end in the toast.
		if (comment.length()>2 || comment.length()==0){
			InputStream is = null; 
			try {
				String url = MarketSettings.getRateUrl(context, remote, comment, rating);
				URL myFileUrl = new URL(url); 
				URLConnection urlconn = myFileUrl.openConnection();
			
				is = urlconn.getInputStream();
				if (is!=null)
					return true;

			} catch (Exception e) {
			}finally{
				try{is.close();}catch(Exception ex){}
			}
		
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A true result with a null context does nothing.
		if (result && context!=null){
			Intent intent = new Intent(getAction(remote));
			context.sendBroadcast(intent);			
		}else {
			if (!result){
				Toaster.toast(context,R.string.error_occurred);
			}
		}
		
	}
	
}
