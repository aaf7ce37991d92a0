/*
 * Seeds the home database for the splash screen, which opens HomeScreen afterwards. initGlobal
 * first deletes BASIC global items. It then adds three activity-test items and one website item,
 * plus one item per entry of the home_misc arrays, numbering them with a running pos counter.
 * initLocal calls addLocal with 0 twenty times, then once with 2 and once with 3.
 */
package com.lorvavik.homescreen.impl;

import android.content.Intent;

import at.lorvavik.homescreen.AbstractInitSplashScreen;
import at.lorvavik.homescreen.OtherActivity;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;

public class InitSplashScreen extends AbstractInitSplashScreen {

    @Override
    public Class<?> getHomescreenClass() {
        return HomeScreen.class;
    }

    @Override
    public void initGlobal(HomeDBAdapter dbAdapter) {
        dbAdapter.deleteGlobal(HomeItem.TYPE.BASIC);
        // pos is post-incremented on each add, so the four fixed items get 0 to 3 and the misc
        // items continue from 4.
        int pos = 0;
        dbAdapter.addGlobal(new HomeItem("activity test", R.drawable.home_power, R.drawable.home_power,
                Intent.ACTION_VIEW, "", OtherActivity.class.getName(), "", 0, pos++, false, "", ""));
        dbAdapter.addGlobal(new HomeItem("activity test", R.drawable.abs__ab_solid_dark_holo, R.drawable.abs__ab_solid_dark_holo,
                Intent.ACTION_VIEW, "", OtherActivity.class.getName(), "", 1, pos++, false, "", ""));        
        dbAdapter.addGlobal(new HomeItem("activity test", R.drawable.ic_launcher, R.drawable.ic_launcher,
                Intent.ACTION_VIEW, "", OtherActivity.class.getName(), "", 2, pos++, false, "", ""));
        dbAdapter.addGlobal(new HomeItem("Website2", R.drawable.ic_launcher, R.drawable.ic_launcher,
                Intent.ACTION_VIEW, "http://www.sample-site.example", "", "", 0, pos++, false, "", ""));
        String[] misc = getResources().getStringArray(R.array.home_misc);
        String[] misc_action = getResources().getStringArray(R.array.home_misc_action);
        String[] misc_uri = getResources().getStringArray(R.array.home_misc_uri);
        // The three arrays are read at the same index, so misc_action and misc_uri need at least
        // as many entries as home_misc. Even indexes use ic_launcher and odd ones home_default,
        // for example i=0 gets ic_launcher and i=1 gets home_default.
        for (int i = 0; i < misc.length; i++) {
            dbAdapter.addGlobal(new HomeItem(misc[i], i % 2 == 0 ? R.drawable.ic_launcher : R.drawable.home_default,  
                    i % 2 == 0 ? R.drawable.ic_launcher : R.drawable.home_default, misc_action[i],
                    misc_uri[i], "", "", 10, pos++, false, "", ""));
        }
    }

    @Override
    public void initLocal(HomeDBAdapter dbAdapter) {
        for (int i = 0; i <20; i++) {
            dbAdapter.addLocal(0);            
        }
        dbAdapter.addLocal(2);
        dbAdapter.addLocal(3);      
    }
}
