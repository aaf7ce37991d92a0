/*
 * Downloads a remote layout file from the file manager and installs it through InstallTask,
 * showing download and install progress in a horizontal dialog. When done, it registers the result
 * as a home item and offers to open it right away. The home item is built lazily from the file
 * name, and the download URL comes from the web connection's address and the file path.
 */
package at.lorvavik.widget.system.filemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.filemanager.File;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.widget.market.InstallTask;
import at.lorvavik.widget.market.remote.CustomRemoteActivity;

import lorvavik.remote.win.lite.R;

import java.net.URLEncoder;

public class FilemanagerInstallTask extends InstallTask {

	private File f;
	private HomeItem hi;
	private ProgressDialog pd;
	
	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(getContext());
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.setTitle(R.string.market_downloading);
		pd.show();
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Float... values) {
		float percent = values[0];
		// values above 1 mean the download is done and installing has started
		if(percent>1) {
			pd.setTitle(R.string.market_installing);
			percent-=1;
		}
		// For example 0.4 gives 40; a value of 1.4 first switches the title to installing and then
		// also gives 40.
		int progress = (int)(percent*100);
		pd.setProgress(progress);
		super.onProgressUpdate(values);
	}
	
	public FilemanagerInstallTask(Context context, File file) {
		super(context);
		f = file;
	}
	
	@Override
	protected void onPostExecute(Float result) {
		// A failed download or unzip (null) adds nothing and only closes the progress dialog.
		if(result == null) {
			pd.dismiss();
			return;
		}
		HomeDBAdapter homedb = new HomeDBAdapter(getContext());
		// The item is always added to the global table but only added locally if not already
		// there.
		homedb.addGlobal(hi);
		
		if(!homedb.existLocal(hi)) homedb.addLocal(hi);
		
		try {
			pd.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.fm_file_open_remote);
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Opens the new item as a shortcut, passing its key as a string.
					Intent intent = hi.getIntent(getContext());
					intent.putExtra("key", String.valueOf(hi.getKey()));
					intent.putExtra("shortcut", true);
					getContext().startActivity(intent);
				}
			}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
				}
			});
			builder.create().show();
		}catch (Exception e) {
			Log.e(FilemanagerInstallTask.class.getName(), e != null ? e.getMessage() : "?");
		}
	}
	
	@Override
	protected HomeItem getHomeItem() {
		// Built once and reused; the name is the file name with its ".remote.zip" suffix removed,
		// e.g. "tv.remote.zip" gives "tv". A name without that suffix makes substring throw.
		if(hi==null){
			hi = new HomeItem(f.getName().substring(0, f.getName().lastIndexOf(".remote.zip")), 
					R.drawable.home_default_small, R.drawable.home_default, "android.intent.action.VIEW", "",
					CustomRemoteActivity.class.getName(), "", 8, HomeDBAdapter.getNextExtraKey(getContext()), HomeItem.TYPE.EXTRA, false, "", "");
		}
		return hi;
	}
	
	@Override
	protected String getUrl() {
		// Joins the web connection's IP and port, the download_get resource and the URL-encoded
		// path.
		String url = "http://"+WebConnection.getIP()+":"+WebConnection.getPort()+ "/"+getContext().getString(R.string.download_get)+encode(f.getPath());
		return url;
	}
	
	private String encode(String path) {
		try{
			path = URLEncoder.encode(path, "UTF-8");
		}catch(Exception e){
		}
		return path;
	}
}
