/*
 * Lets subclasses act on media broadcasts. When the "app" extra equals the class name held in
 * HomeMediaUtil.clazz, it walks the numbered path_/name_ extras and passes each entry to
 * addAndPlay or add. It calls close at the end whether or not anything matched.
 */
package at.lorvavik.homemedia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import at.lorvavik.homemedia.util.HomeMediaUtil;

public abstract class AbstractBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		boolean play = extras != null && extras.getBoolean("play");
		boolean add = extras != null && extras.getBoolean("add");
		String app = extras != null ? extras.getString("app") : null;
		if(app != null && HomeMediaUtil.clazz != null && app.equals(HomeMediaUtil.clazz.getName())) {
			if(extras!=null){
				boolean run=true;
				int i=0;
				// Stops at the first index where path or name is missing or path is empty. For
				// example, path_0, path_1 and path_3 yield only two entries.
				while(run){
					String path = extras.getString("path_"+i);
					String name = extras.getString("name_"+i);
					if(path!=null && name!=null && !path.equals("")){
						if(play){
							addAndPlay(context, name, path);
						}else if(add){
							add(context, name, path);
						}
					}else{
						run=false;
					}
					// Clearing play after index 0 means only the first entry is played. Later
					// entries reach add only when the "add" extra is true.
					play=false;
					i++;
				}
			}
		}
		close(context);
	}

	protected void close(Context context){
	}

	protected abstract void add(Context context, String name, String path);

	protected abstract void addAndPlay(Context context, String name, String path);
}
