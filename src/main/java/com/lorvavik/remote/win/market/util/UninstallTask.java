/*
 * Removes an installed remote: it deletes the home-screen cache file and the files in the item's
 * folder, drops the item from the global database and deletes the folder. It then calls the
 * uninstall URL, ignoring its response and any error. onPostExecute broadcasts progress 2 on the
 * InstallTask action for the same remote, the value listeners also see when an install finishes.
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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UninstallTask extends MyAsyncTask<Void,Void,Void>{
	private HSDBAdapter adapter;
	private Context context;
	private Remote remote;

	public UninstallTask(Context context, Remote remote){
		this.context = context;
		this.remote = remote;
		adapter = new HSDBAdapter(context);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		HomeItem hi = remote.getHomeItem(context);
		if(hi !=null){
			
			File homeCache = FileUtil.getHomeScreenCacheFile(context, hi, false);
			File homeDir = FileUtil.getHomeScreenPath(context, hi);
			
			homeCache.delete();
			
			// listFiles returns null when the folder is missing or unreadable, hence the check.
			File[] homeFiles = homeDir.listFiles();
			if (homeFiles != null)
				for (File f: homeFiles)
					f.delete();
			
			adapter.deleteGlobal(hi);
		}
		File home = FileUtil.getHomeScreenPath(context, hi);
		
		if (home.listFiles()!=null)
			for (File f: home.listFiles())
				f.delete();
		home.delete();
		
		InputStream is = null; 
		try {
			// The server call runs after the local cleanup, so a network failure still leaves the
			// remote removed on the device.
			String url = MarketSettings.getUninstallURL(context, remote);
			URL myFileUrl = new URL(url); 
			URLConnection urlconn = myFileUrl.openConnection();
		
			is = urlconn.getInputStream();			

		} catch (Exception e) {
		}finally{
			try{is.close();}catch(Exception ex){}
		}
			
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		Intent intent = new Intent(InstallTask.getAction(remote));
		intent.putExtra("progress",2.0f);
		context.sendBroadcast(intent);			
	}
}
