/*
 * Runs first-launch and upgrade setup, then opens the home screen. startUp posts a delayed task
 * that calls initGlobal. initGlobal uses isInit to decide whether to wipe the image cache and the
 * global basic items and reload them, one category at a time, from resource arrays through
 * addToCat. initLocal then seeds a fixed key list just once, guarded by a preference flag. One
 * HSDBAdapter is passed through all these steps, and the default SharedPreferences hold both the
 * stored version code and that flag.
 */
package com.lorvavik.remote.win;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.preference.PreferenceManager;

import lorvavik.remote.win.lite.R;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.splashscreen.AbstractSplashScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends AbstractSplashScreen {
		
	/**
	 * Expected number of global BASIC rows. It must equal the total entries across all arrays
	 * loaded by initGlobal, or isInit reports false and the full reload repeats on every start.
	 */
	private static final int BASIC_COUNT = 52;
	/**
	 * Preference flag set once initLocal has run, so the local keys are seeded only on the first
	 * launch.
	 */
	private static final String INIT_LOCAL = "init_local";
	
	@Override
	protected void startUp() {
		final HSDBAdapter dbAdapter = new HSDBAdapter(SplashScreen.this);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Handler handler = new Handler();
		
		// The Handler is bound to the looper of the thread calling startUp, so the setup and the
		// activity switch run there after getTime() milliseconds.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				
				// Runs on every launch; initGlobal decides for itself whether any work is needed.
				initGlobal(dbAdapter);
				if (!prefs.getBoolean(INIT_LOCAL, false)){
					initLocal(dbAdapter);
					// The flag is written only after initLocal returns, so a run that fails before
					// this line seeds the keys again next time.
					prefs.edit().putBoolean(INIT_LOCAL, true).commit();
				}
				
				SplashScreen.this.startActivity(getActivityIntent());
			    // Finishing removes the splash from the back stack, so Back from Homescreen does
			    // not return here.
			    SplashScreen.this.finish();
				
			}
			
		}, getTime());
	}

	@Override
	protected Intent getActivityIntent() {
		Intent intent = new Intent(this, Homescreen.class);
		return intent;
	}

	
	@Override
	protected long getTime() {
		// Delay in milliseconds before the startup task runs.
		return 500L;
	}	
	
	/**
	 * True only when the stored version code matches the installed one and the BASIC row count
	 * equals BASIC_COUNT. Example: after an upgrade the stored code differs from the installed
	 * one, so this returns false and initGlobal reloads.
	 */
	private boolean isInit(HSDBAdapter dbAdapter){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		int versionCode = AppUtil.getVersionCode(this);
		int oldVersion = prefs.getInt("versionCode", 0);
		boolean isSameVersion = oldVersion == versionCode ? true : false; 
		// The current version is stored before the reload happens. A reload cut short therefore
		// leaves the same version for the next start, and only the count check can trigger another
		// reload.
		prefs.edit().putInt("versionCode", versionCode).commit();

		boolean isCountOk = dbAdapter.getGlobal(HomeItem.TYPE.BASIC).size() == BASIC_COUNT ? true : false;
		return isCountOk && isSameVersion ? true : false;
	}
	


	public  void initGlobal(HSDBAdapter dbAdapter){
		
		if (!isInit(dbAdapter)){
			// Clear the cached assets
			File cache = FileUtil.getHomeScreenCachePath(SplashScreen.this);
			// listFiles returns null when the path is not a readable directory; the check below
			// skips deletion in that case.
			File[] fileList = cache.listFiles();
			if (fileList !=null){
				for (File f : fileList){
					f.delete();
				}
			}
		
			// Remove all global basic items
			dbAdapter.deleteGlobal(HomeItem.TYPE.BASIC);
		
			// Add all internal basic items
			int globalCat = 0;
			// globalCat is post-incremented, so the calls here get category indexes 0 through 10
			// in this order. Reordering them changes which index each group is stored under.
			addToCat(dbAdapter,globalCat++, R.array.home_input, R.array.home_input_key, R.array.home_input_action, R.array.home_input_uri, R.array.home_input_class, R.array.home_input_icon, R.array.home_input_icon_small, R.array.home_input_extra, 0, 0, 0);
			addToCat(dbAdapter,globalCat++, R.array.home_fm, R.array.home_fm_key, R.array.home_fm_action, R.array.home_fm_uri, R.array.home_fm_class, R.array.home_fm_icon, R.array.home_fm_icon_small, R.array.home_fm_extra, 0, 0, R.array.home_fm_broadcast);
			addToCat(dbAdapter,globalCat++, R.array.home_browser, R.array.home_browser_key, R.array.home_browser_action, R.array.home_browser_uri, R.array.home_browser_class, R.array.home_browser_icon, R.array.home_browser_icon_small, R.array.home_browser_extra, 0, 0, 0);
			addToCat(dbAdapter,globalCat++, R.array.home_video, R.array.home_video_key, R.array.home_video_action, R.array.home_video_uri, R.array.home_video_class, R.array.home_video_icon, R.array.home_video_icon_small, R.array.home_video_extra, 0, 0, R.array.home_video_broadcast);
			addToCat(dbAdapter,globalCat++, R.array.home_audio, R.array.home_audio_key, R.array.home_audio_action, R.array.home_audio_uri, R.array.home_audio_class, R.array.home_audio_icon, R.array.home_audio_icon_small, R.array.home_audio_extra, 0, 0, R.array.home_audio_broadcast);
			addToCat(dbAdapter,globalCat++, R.array.home_mc, R.array.home_mc_key, R.array.home_mc_action, R.array.home_mc_uri, R.array.home_mc_class, R.array.home_mc_icon, R.array.home_mc_icon_small, R.array.home_mc_extra, 0, 0, R.array.home_mc_broadcast);
			addToCat(dbAdapter,globalCat++, R.array.home_iv, R.array.home_iv_key, R.array.home_iv_action, R.array.home_iv_uri, R.array.home_iv_class, R.array.home_iv_icon, R.array.home_iv_icon_small, R.array.home_iv_extra, 0, 0, 0);
			addToCat(dbAdapter,globalCat++, R.array.home_ppt, R.array.home_ppt_key, R.array.home_ppt_action, R.array.home_ppt_uri, R.array.home_ppt_class, R.array.home_ppt_icon, R.array.home_ppt_icon_small, R.array.home_ppt_extra, 0, 0, 0);
			// A zero resource id means the array is absent; addToCat then stores an empty string
			// or false for that field.
			addToCat(dbAdapter,globalCat++, R.array.home_market, R.array.home_market_key, R.array.home_market_action, R.array.home_market_uri, R.array.home_market_class, R.array.home_market_icon, R.array.home_market_icon_small, 0, 0, 0, 0);
			addToCat(dbAdapter,globalCat++, R.array.home_system, R.array.home_system_key, R.array.home_system_action, R.array.home_system_uri, R.array.home_system_class, R.array.home_system_icon, R.array.home_system_icon_small, 0, 0, 0, 0);
			// Only this category supplies cat values, and its name, action and uri arrays come
			// from another package's resources.
			addToCat(dbAdapter,globalCat++, com.lorvavik.win.base.R.array.home_misc, R.array.home_misc_key, com.lorvavik.win.base.R.array.home_misc_action, com.lorvavik.win.base.R.array.home_misc_uri, R.array.home_misc_class, R.array.home_misc_icon, R.array.home_misc_icon_small, 0, R.array.home_misc_cat, 0, R.array.home_misc_broadcast);
		}
		
	}
	
	/**
	 * Builds one HomeItem per entry of the name array, reading index i from each parallel array.
	 * Every non-zero array must therefore have at least as many entries as the name array, or the
	 * index throws. Every call in this class passes 0 for compnent.
	 */
	private void addToCat(HSDBAdapter dbAdapter, int globalCat, int name, int key, int action, int uri, int clazz, int icon, int icon_small, int extra, int cat, int compnent, int broadcast){
		Resources res = getResources();
		String[] name_s = res.getStringArray(name);
		int[] key_s = res.getIntArray(key);
		String[] action_s = res.getStringArray(action);
		String[] uri_s = res.getStringArray(uri);
		String[] class_s = res.getStringArray(clazz);
		String[] extra_s = extra == 0 ? null : res.getStringArray(extra);
		String[] cat_s = cat == 0 ? null : res.getStringArray(cat);
 		int[] isBroadcast_s = broadcast == 0 ? null : res.getIntArray(broadcast);
		String[] compnent_s = compnent == 0 ? null : res.getStringArray(compnent);

		TypedArray icons = res.obtainTypedArray(icon);
		TypedArray small_icons = res.obtainTypedArray(icon_small);
		for (int i =0; i< name_s.length; i++){
			// An entry with no resource id falls back to ic_launcher, for both the small and the
			// large icon.
			int ic_small = small_icons.getResourceId(i, com.lorvavik.file.R.drawable.ic_launcher);
			int ic = icons.getResourceId(i, com.lorvavik.file.R.drawable.ic_launcher);
			String e = extra == 0 ? "" : extra_s[i];
			String c = cat ==0 ? "" : cat_s[i];
			String r = compnent ==0 ? "" : compnent_s[i];
			// A broadcast value above zero marks the item; for example an entry of 1 gives true,
			// and 0 gives false.
			boolean b = broadcast ==0 ? false : isBroadcast_s[i] > 0 ? true : false;
			
			
			dbAdapter.addGlobal(new HomeItem(name_s[i], ic_small, ic, action_s[i], uri_s[i], class_s[i],e, globalCat, key_s[i], b, c, r));
		}
		// TypedArrays must be recycled once read; this happens after the loop, when no more icon
		// ids are needed.
		icons.recycle();
		small_icons.recycle();
	}  


	public void initLocal(HSDBAdapter dbAdapter){
		// Add common keys
		List<Integer> list = new ArrayList<Integer>(){{
			add(280);
			add(281);
			add(285);
			add(262);
			add(1);
			add(20);
			add(40);
			add(60);
			add(140);
			add(180);
			add(220);
			add(240);
			add(260);
			add(261);
			add(263);
			add(289);
			add(286);
		}};
		// The numeric key values are passed to addLocalKeys unchanged and in the order listed.
		dbAdapter.addLocalKeys(list);
	}

}
