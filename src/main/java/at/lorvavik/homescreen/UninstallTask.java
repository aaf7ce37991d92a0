/*
 * Removes home items in the background: for each item passed to execute it deletes the cache file,
 * the files directly inside the item's home screen directory, and the database rows through
 * deleteGlobal, which also drops its local references.
 */
package at.lorvavik.homescreen;

import android.content.Context;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.util.FileUtil;

import java.io.File;

public class UninstallTask extends MyAsyncTask<HomeItem, Void, Void>{

	private Context context;
	private HomeDBAdapter adapter;

	public UninstallTask(Context context) {
		this.context = context;
		adapter = new HomeDBAdapter(context);
	}

	@Override
	protected Void doInBackground(HomeItem... his) {
		for(HomeItem hi : his){
			File homeCache = FileUtil.getHomeScreenCacheFile(context, hi, false);
			File homeDir = FileUtil.getHomeScreenPath(context, hi);
			
			//Delete Cache file
			homeCache.delete();
			//Delete the files in this item's home screen directory
			File[] homeFiles = homeDir.listFiles();
			// listFiles returns null when the directory does not exist or is not a directory; the
			// directory itself and anything in subdirectories are left in place.
			if (homeFiles != null)
				for(File f : homeFiles){
					f.delete();
				}
			
			//Delete DB entry
			adapter.deleteGlobal(hi);
		}

		return null;
	}
}
