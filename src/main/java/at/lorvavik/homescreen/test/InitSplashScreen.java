/*
 * Seeds the home-item database for the splash screen base class. initGlobal replaces the BASIC
 * global items with four fixed items plus one item per home_misc entry, and initLocal adds local
 * entries. getHomescreenClass names HomeScreen as the home screen activity.
 */
package at.lorvavik.homescreen.test;

import android.content.Intent;

import at.lorvavik.homescreen.AbstractInitSplashScreen;
import at.lorvavik.homescreen.OtherActivity;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;

public class InitSplashScreen extends AbstractInitSplashScreen {

    @Override
    public void initGlobal(HomeDBAdapter dbAdapter) {
        // Only BASIC items are deleted, and every item added below is BASIC because the
        // constructor used here defaults to that type, so rerunning replaces the same set.
        dbAdapter.deleteGlobal(HomeItem.TYPE.BASIC);
        // count gives consecutive keys starting at 0 across the fixed items and the loop; for
        // example, the first home_misc entry gets key 4.
        int count = 0;

        dbAdapter.addGlobal(new HomeItem("activity test", R.drawable.home_power, R.drawable.home_power, Intent.ACTION_VIEW, "", OtherActivity.class
                .getName(), "", 0, count++, false, "", ""));

        dbAdapter.addGlobal(new HomeItem("activity test", R.drawable.abs__ab_solid_dark_holo, R.drawable.abs__ab_solid_dark_holo, Intent.ACTION_VIEW, "",
                OtherActivity.class.getName(), "", 1, count++, false, "", ""));
        dbAdapter.addGlobal(new HomeItem("activity test", R.drawable.ic_launcher, R.drawable.ic_launcher, Intent.ACTION_VIEW, "",
                OtherActivity.class.getName(), "", 2, count++, false, "", ""));

        dbAdapter.addGlobal(new HomeItem("Website2", R.drawable.ic_launcher, R.drawable.ic_launcher, Intent.ACTION_VIEW, "http://www.homescreen-demo.example", "",
                "", 0, count++, false, "", ""));

        // The three arrays are parallel, so misc_action and misc_uri need at least as many entries
        // as home_misc. An empty uri entry leaves that item without data.
        String[] misc = getResources().getStringArray(R.array.home_misc);
        String[] misc_action = getResources().getStringArray(R.array.home_misc_action);
        String[] misc_uri = getResources().getStringArray(R.array.home_misc_uri);

        for (int i = 0; i < misc.length; i++) {
            // Even indices use ic_launcher for both icons and odd indices use home_default; every
            // misc item gets category id 10.
            dbAdapter.addGlobal(new HomeItem(misc[i], i % 2 == 0 ? R.drawable.ic_launcher : R.drawable.home_default, i % 2 == 0
                    ? R.drawable.ic_launcher
                    : R.drawable.home_default, misc_action[i], misc_uri[i], "", "", 10, count++, false, "", ""));
        }

    }

    @Override
    public void initLocal(HomeDBAdapter dbAdapter) {
        for (int i = 0; i < 20; i++) {
            dbAdapter.addLocal(0);
        }

        dbAdapter.addLocal(2);
        dbAdapter.addLocal(3);

    }

    @Override
    public Class<?> getHomescreenClass() {
        return HomeScreen.class;
    }

}
