/*
 * Fills the home-screen database before Main, the class getHomescreenClass returns, is shown.
 * initGlobal uses isInit to check that the stored version code matches the installed one and the
 * BASIC item count equals BASIC_COUNT. If either check fails, it empties the image cache, deletes
 * all BASIC global items and re-adds them category by category from parallel resource arrays
 * through addToCat. initLocal adds a fixed list of values through addLocal.
 */
package lorvavik.remote.win.lite;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.Log;

import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.homescreen.AbstractInitSplashScreen;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.util.FileUtil;

import java.io.File;

public class SplashScreen extends AbstractInitSplashScreen
{
	/**
	 * Expected number of BASIC items; if getGlobal reports any other count, isInit fails and
	 * initGlobal rebuilds the list on that start.
	 */
	private static final int BASIC_COUNT = 56;
	
	@Override
	public Class<?> getHomescreenClass() 
	{
		return Main.class;
	}

	//------------------------- INIT ---------------------------------------------
	
	private boolean isInit(HomeDBAdapter dbAdapter)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// If the package info cannot be read, versionCode stays 0, the same as the default for a
		// missing stored value.
		int versionCode = 0;
		try 
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) { Log.e(DialogUtil.class.getName(), "No application version available!"); }
		
		int oldVersion = prefs.getInt("versionCode", 0);
		boolean isSameVersion = (oldVersion == versionCode) ? true : false;
		// The installed version is saved before the caller rebuilds: stored 5 with installed 6
		// makes isSameVersion false and stores 6, so the next start passes the version check,
		// leaving the count check to catch an incomplete list.
		prefs.edit().putInt("versionCode", versionCode).commit();
		
		boolean isCountOk = (dbAdapter.getGlobal(HomeItem.TYPE.BASIC).size() == BASIC_COUNT) ? true : false;
		
		return (!isCountOk || !isSameVersion) ? false : true;
	}
	
	@Override
	public void initGlobal(HomeDBAdapter dbAdapter) 
	{
		if(!isInit(dbAdapter))
		{
			// listFiles returns null when the cache directory is missing or unreadable, which the
			// null check covers; each cached file is deleted before the items are recreated.
			File cache = FileUtil.getHomeScreenCachePath(this);
			File[] fileList = cache.listFiles();
			if(fileList != null) for(File f : fileList) f.delete();
			
			dbAdapter.deleteGlobal(HomeItem.TYPE.BASIC);
			
			// The second argument is the global category index, 0 through 10 in call order; a 0
			// passed for an optional array id means that array is not loaded.
			addToCat(dbAdapter, 0, R.array.home_input, R.array.home_input_key, R.array.home_input_action, R.array.home_input_uri, R.array.home_input_class,
					R.array.home_input_icon, R.array.home_input_icon_small, R.array.home_input_extra, 0, 0, 0);
			
			addToCat(dbAdapter, 1, R.array.home_fm, R.array.home_fm_key, R.array.home_fm_action, R.array.home_fm_uri, R.array.home_fm_class,
					R.array.home_fm_icon, R.array.home_fm_icon_small, R.array.home_fm_extra, 0, 0, R.array.home_fm_broadcast);
			
			addToCat(dbAdapter, 2, R.array.home_browser, R.array.home_browser_key, R.array.home_browser_action, R.array.home_browser_uri, R.array.home_browser_class,
					R.array.home_browser_icon, R.array.home_browser_icon_small, R.array.home_browser_extra, 0, 0, 0);
			
			addToCat(dbAdapter, 3, R.array.home_video, R.array.home_video_key, R.array.home_video_action, R.array.home_video_uri, R.array.home_video_class,
					R.array.home_video_icon, R.array.home_video_icon_small, R.array.home_video_extra, 0,0, R.array.home_video_broadcast);
					
			addToCat(dbAdapter, 4, R.array.home_audio, R.array.home_audio_key, R.array.home_audio_action, R.array.home_audio_uri, R.array.home_audio_class,
					R.array.home_audio_icon, R.array.home_audio_icon_small, R.array.home_audio_extra, 0, 0, R.array.home_audio_broadcast);
					
			addToCat(dbAdapter, 5, R.array.home_mc, R.array.home_mc_key, R.array.home_mc_action, R.array.home_mc_uri, R.array.home_mc_class,
					R.array.home_mc_icon, R.array.home_mc_icon_small, 0, 0, 0, 0);
			
			addToCat(dbAdapter, 6, R.array.home_iv, R.array.home_iv_key, R.array.home_iv_action, R.array.home_iv_uri, R.array.home_iv_class,
					R.array.home_iv_icon, R.array.home_iv_icon_small, R.array.home_iv_extra, 0, 0, 0);
			
			addToCat(dbAdapter, 7, R.array.home_ppt, R.array.home_ppt_key, R.array.home_ppt_action, R.array.home_ppt_uri, R.array.home_ppt_class,
					R.array.home_ppt_icon, R.array.home_ppt_icon_small, R.array.home_ppt_extra, 0, 0, 0);
			
			addToCat(dbAdapter, 8, R.array.home_market, R.array.home_market_key, R.array.home_market_action, R.array.home_market_uri, R.array.home_market_class,
					R.array.home_market_icon, R.array.home_market_icon_small, 0, 0, 0, 0);
			
			addToCat(dbAdapter, 9, R.array.home_system, R.array.home_system_key, R.array.home_system_action, R.array.home_system_uri, R.array.home_system_class,
					R.array.home_system_icon, R.array.home_system_icon_small, 0, 0, 0, 0);
			
			addToCat(dbAdapter, 10, R.array.home_misc, R.array.home_misc_key, R.array.home_misc_action, R.array.home_misc_uri, R.array.home_misc_class,
					R.array.home_misc_icon, R.array.home_misc_icon_small, 0, R.array.home_misc_cat, 0, R.array.home_misc_broadcast);
		}
	}
	
	private void addToCat(HomeDBAdapter dbAdapter, int globalCat, int name, int key, int action, int uri, int clazz, 
			int icon, int iconSmall, int extraId, int cat, int component, int broadcastId)
	{
		// Every array is indexed with the same i as the name array, so each must be at least as
		// long as it, or an ArrayIndexOutOfBoundsException is thrown.
		Resources res = getResources();
		
		String[] name_ = res.getStringArray(name);
		int[] key_ = res.getIntArray(key);
		String[] action_ = res.getStringArray(action);
		String[] uri_ = res.getStringArray(uri);
		String[] class_ = res.getStringArray(clazz);
		// Optional arrays stay null when their id is 0, and the loop then uses an empty string or
		// false instead of indexing them; every call in initGlobal passes 0 for component, so
		// component_ is always empty here.
		String[] extra = extraId==0 ? null : res.getStringArray(extraId);
		String[] dynCat = cat==0 ? null : res.getStringArray(cat);
		int[] broadcasts = broadcastId==0 ? null : res.getIntArray(broadcastId);
		String[] components = component==0 ? null : res.getStringArray(component);
		
		TypedArray icon_ = res.obtainTypedArray(icon);
		TypedArray iconSmall_ = res.obtainTypedArray(iconSmall);
		
		for(int i = 0; i < name_.length; i++)
		{
			// Entries without an icon resource fall back to ic_launcher.
			int ic_small = iconSmall_.getResourceId(i, R.drawable.ic_launcher);
			int ic_big = icon_.getResourceId(i, R.drawable.ic_launcher);
			
			String extra_ = (extraId==0) ? "" : extra[i];
			String dynCat_ = (cat==0) ? "" : dynCat[i];
			String component_ = (component==0) ? "" : components[i];
			// A broadcast value above 0 marks the item; 0 or a negative value leaves it off.
			boolean broadcast = (broadcastId==0) ? false : (broadcasts[i] > 0);
			
			dbAdapter.addGlobal(new HomeItem(name_[i], ic_small, ic_big, action_[i], uri_[i], class_[i], extra_, globalCat, key_[i], broadcast, dynCat_, component_));
		}
		// The TypedArrays are recycled only after the loop, since getResourceId reads them on each
		// pass.
		icon_.recycle();
		iconSmall_.recycle();
	}

	/**
	 * Unlike initGlobal, no version or count check guards these calls here.
	 */
	@Override
	public void initLocal(HomeDBAdapter dbAdapter) 
	{
		// Add your favorites here!
		dbAdapter.addLocal(280);
		dbAdapter.addLocal(281);
		dbAdapter.addLocal(285);
		dbAdapter.addLocal(262);
		
		dbAdapter.addLocal(0);
		dbAdapter.addLocal(20);
		dbAdapter.addLocal(40);
		dbAdapter.addLocal(60);
		dbAdapter.addLocal(140);
		dbAdapter.addLocal(180);
		dbAdapter.addLocal(220);
		dbAdapter.addLocal(240);
		dbAdapter.addLocal(260);
		dbAdapter.addLocal(261);
		dbAdapter.addLocal(263);
		dbAdapter.addLocal(286);
	}
}
