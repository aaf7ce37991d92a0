/*
 * Hosts a two-page ViewPager of home fragments and an options-menu server picker filled from
 * ServerDBAdapter. The subclass builds the pages through createHomeFragment: the list is page 0
 * and the grid is page 1. All refreshing goes through a broadcast. refresh(context) sends REFRESH,
 * and the receiver registered in onCreate (and unregistered in onDestroy) refreshes the page-1
 * fragment and rebuilds the menu. onResume and server selection both send that broadcast. A swipe
 * hint is laid over the root view until the user dismisses it, which stores false under
 * SHOW_SWIPE.
 */
package com.lorvavik.homescreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import at.lorvavik.connection.IConnection;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.HomePageAdapter;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHomeScreen extends SherlockFragmentActivity {

    /**
     * Request code for the server management activity; when it returns, onActivityResult rebuilds
     * the menu so the server list is current.
     */
    protected static final int SERVER_SELECT = 1024;

    protected static final String SHOW_SWIPE = "show_swipe_main";
    public static final String REFRESH = "com.lorvavik.homescreen.REFRESH";

    public static final int SELECT_IMAGE = 10;
    public static final int TAKE_PHOTO = 11;
    public static HomeItem TMP_ITEM;
    public static Uri TMP_IMAGE;

    /**
     * LIST and GRID are handed to createHomeFragment, while EMPTY makes loadFragment return a
     * HomeFragmentEmpty instead.
     */
    protected static final int LIST = 1;
    protected static final int GRID = 2;
    protected static final int EMPTY = 0;

    private ServerDBAdapter dbAdapter;
    private ViewGroup main;
    private ViewGroup swipeNotification;
    protected HomePageAdapter pageGridAdapter;
    protected ViewPager viewPagerGrid;
    protected SharedPreferences prefs;

    private MenuItem server;

    /**
     * Acts only on REFRESH: it refreshes the fragment at adapter index 1 and invalidates the menu;
     * any exception, such as a failed cast, is printed and swallowed so the broadcast never
     * crashes the activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(REFRESH)) {
                try {
                    ((AbstractHomeFragment) ((HomePageAdapter) viewPagerGrid.getAdapter()).getItem(1)).refresh();
                    AbstractHomeScreen.this.invalidateOptionsMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    protected abstract Class<?> getServerManagmentClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intent = new IntentFilter();
        intent.addAction(REFRESH);
        // The receiver must be registered before onResume sends the first REFRESH, and it stays
        // registered until onDestroy, so refreshes also arrive while the activity is paused.
        registerReceiver(receiver, intent);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.home);
        viewPagerGrid = (ViewPager) findViewById(R.id.viewPagerGrid);

        pageGridAdapter = new HomePageAdapter(this, getSupportFragmentManager(), loadGridFragments());

        viewPagerGrid.setAdapter(pageGridAdapter);
        // Opens on page 1; the home button in onOptionsItemSelected moves back to page 0 from
        // there.
        viewPagerGrid.setCurrentItem(1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        main = (ViewGroup) findViewById(R.id.root);

        showSwipeNotification();
    }

    private void showSwipeNotification() {
        // The preference defaults to true, so the hint shows until it is dismissed once; a layout
        // without a root view shows no hint.
        if (prefs.getBoolean(SHOW_SWIPE, true) && (main != null)) {
            swipeNotification = (ViewGroup) getLayoutInflater().inflate(R.layout.swipe_notification_main, null);

            main.addView(swipeNotification);
        }
    }

    /**
     * Handles only button_got_it: removes the hint and persists false so showSwipeNotification
     * skips it on later launches.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.button_got_it) {
            main.removeView(swipeNotification);
            swipeNotification = null;
            prefs.edit().putBoolean(SHOW_SWIPE, false).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Created lazily and then reused by getServerList and by server selection in
     * onOptionsItemSelected.
     */
    public ServerDBAdapter getServerAdapter() {
        if (dbAdapter == null) {
            dbAdapter = new ServerDBAdapter(this);
        }
        return dbAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the broadcast rather than a direct call, so every refresh takes the receiver's
        // path.
        refresh(this);
    }

    /**
     * Order sets page indexes: list at 0, grid at 1; the receiver and onActivityResult both
     * address index 1.
     */
    protected List<Fragment> loadGridFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        fList.add(loadFragment(LIST));
        fList.add(loadFragment(GRID));
        return fList;
    }

    private AbstractHomeFragment loadFragment(int mode) {
        if (mode == EMPTY) {
            return new HomeFragmentEmpty();
        } else {
            return createHomeFragment(mode);
        }
    }

    /**
     * Compares the default display's width and height; a square display counts as not landscape.
     */
    public boolean isLandscape() {
        int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return w > h;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.homescreen, menu);
        setServerSelection(menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void setServerSelection(Menu menu) {
        server = menu.findItem(R.id.menu_server);
        if (server != null) {
            setServerSelection(server);
        }
    }

    protected List<Server> getServerList() {
        List<Server> list = getServerAdapter().fetchAllServerList();
        return list;
    }

    /**
     * The submenu is cleared and rebuilt on every call and filled only when there is more than one
     * server; with zero or one it stays empty. Server entries use group -1 with each server's id
     * as item id, made exclusively checkable so one selected server shows checked.
     */
    protected void setServerSelection(MenuItem mi) {
        SubMenu sm = mi.getSubMenu();
        sm.clear();
        List<Server> list = getServerList();
        if (list.size() > 1) {
            // negative id marks the entry that opens the server management
            sm.add(0, -mi.getItemId(), 0, R.string.menu_server);
            for (Server s : list) {
                MenuItem smi = sm.add(-1, s.getId(), 0, s.getName());
                if (s.isServerSelected(this)) {
                    smi.setChecked(true);
                }
            }
            sm.setGroupCheckable(-1, true, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List<Server> list = getServerList();
        int selected = item.getItemId();
        // Ids route as follows: menu_server with at most one server, or the negative entry, opens
        // server management; home pages back; any other id is looked up as a server id, and a
        // found server is made current, the connection reinitialized, the menu rebuilt and a
        // refresh broadcast.
        if ((selected == R.id.menu_server) && (list.size() <= 1)) {
            startActivityForResult(new Intent(this, getServerManagmentClass()), SERVER_SELECT);
        } else if (selected == -R.id.menu_server) {
            startActivityForResult(new Intent(this, getServerManagmentClass()), SERVER_SELECT);
        } else if (selected == android.R.id.home) {
            // On page 1 home moves to page 0; on any other page it behaves like back.
            if (viewPagerGrid.getCurrentItem() == 1) {
                viewPagerGrid.setCurrentItem(0, true);
            } else {
                onBackPressed();
            }
        } else {
            Server s = getServerAdapter().fetchServer(selected);
            if (s != null) {
                s.set(this);

                IConnection.initialize(this);
                invalidateOptionsMenu();
                refresh(this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == SERVER_SELECT) {
            invalidateOptionsMenu();
        }
        // Every result, whatever its request code, is forwarded to the fragment at index 1.
        pageGridAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static so code holding any Context, such as HomeListContextDeleteable, can trigger a
     * refresh.
     */
    public static void refresh(Context context) {
        context.sendBroadcast(new Intent(REFRESH));
    }

    protected abstract AbstractHomeFragment createHomeFragment(int mode);

}
