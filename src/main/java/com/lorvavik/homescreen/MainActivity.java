/*
 * Home screen activity with a grid of home items and a drawer holding an expandable list. A click
 * in either starts the item's intent, unless the grid is in moving mode, where a click reorders.
 * While resumed it listens for a refresh broadcast whose extras choose, per view, between a full
 * reload and a redraw. The options menu toggles labels, sets the column count and switches servers
 * through a submenu rebuilt from the server database each time the menu is created. Colors are
 * reapplied on every resume, and a tutorial overlay is shown until it has been dismissed once.
 */
package com.lorvavik.homescreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.homescreen.adapter.GridAdapter;
import com.lorvavik.homescreen.adapter.GridMultiChoiceMode;
import com.lorvavik.homescreen.adapter.ListAdapter;
import com.lorvavik.homescreen.adapter.ListSingleChoiceMode;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.ImageSelectorUtil;
import com.lorvavik.homescreen.util.GridUtil;
import com.lorvavik.homescreen.util.HomescreenUtil;
import com.lorvavik.image.ImageFetcherUtil;
import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.activity.AbstractAdFragmentActivity;
import com.lorvavik.util.app.AppUtil;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.toast.Toaster;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;

public class MainActivity extends AbstractAdFragmentActivity implements AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener
{
    private GridView grid;
    private DrawerLayout drawerLayout;
    private ExpandableListView expandableList;
    private GridAdapter gridAdapter;
    private ListAdapter listAdapter;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Preference key counting tutorial dismissals; the overlay is shown only while the count is 0.
     */
    protected static final String TUTORIAL = "homescreen_tutorial";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreen_main);
        // Both views must exist before onPromoLayoutChanged, because it applies insets to
        // expandableList and grid.
        initDrawer();
        initGrid();

        // The argument is not used; the call sets the initial padding from the ad container's
        // current height.
        onPromoLayoutChanged(0);

        BaseColor.tintActionBar(this, getActionBar());

        showTutorial(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Colors, selectors and dividers are re-read on each resume, and both adapters reload
        // their data.
        gridAdapter.updateColor();
        grid.setSelector(BaseColor.getSelectorDrawable(this));
        expandableList.setDivider(BaseColor.getDividerDrawable(this));
        expandableList.setChildDivider(BaseColor.getDividerDrawable(this));
        expandableList.setSelector(BaseColor.getSelectorDrawable(this));
        expandableList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_size));
        gridAdapter.refresh();
        listAdapter.refresh();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvavik.homescreen.action.REFRESH");
        // The receiver is registered only between onResume and onPause. Broadcasts sent while
        // paused are missed, but the refresh calls above cover them on return.
        registerReceiver(receiver, filter);
        invalidateOptionsMenu();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with registerReceiver in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay matched.
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast without extras is ignored entirely, including the cache clear.
            if ("com.lorvavik.homescreen.action.REFRESH".equals(intent.getAction()) && intent.getExtras() != null)
            {
                // The image cache is cleared on every matching broadcast, before either view is
                // touched.
                ImageFetcherUtil.clearAllCache(context);
                boolean notifyGrid = intent.getExtras().getBoolean("notify_grid", false);
                boolean notifyList = intent.getExtras().getBoolean("notify_list", false);
                boolean forceGrid = intent.getExtras().getBoolean("force_grid", false);
                boolean forceList = intent.getExtras().getBoolean("force_list", false);
                if (gridAdapter != null)
                {
                    // The column count is re-read whenever the grid exists, even when no flag is
                    // set.
                    grid.setNumColumns(GridUtil.getNumColumns(context));
                    // A force flag wins over a notify flag: refresh reloads the data, while
                    // notifyDataSetChanged only redraws. With force_grid and notify_grid both
                    // true, only refresh runs.
                    if (forceGrid)
                        gridAdapter.refresh();
                    else if (notifyGrid)
                        gridAdapter.notifyDataSetChanged();
                }
                if (listAdapter != null)
                    if (forceList)
                        listAdapter.refresh();
                    else if (notifyList)
                        listAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initGrid()
    {
        grid = (GridView) findViewById(R.id.grid_layout);
        grid.setNumColumns(GridUtil.getNumColumns(this));
        grid.setCacheColorHint(0);
        gridAdapter = new GridAdapter(this);
        // A long press starts a modal action mode driven by GridMultiChoiceMode.
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        grid.setMultiChoiceModeListener(getGridMultiChoiceModeListener(gridAdapter));
        grid.setAdapter(gridAdapter);
        grid.setSelector(BaseColor.getSelectorDrawable(this));
        grid.setClipToPadding(false);
        grid.setOnItemClickListener(this);
    }

    private void initDrawer()
    {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        expandableList = (ExpandableListView) findViewById(R.id.expandable_list_view);
        expandableList.setGroupIndicator(null);
        expandableList.setDivider(BaseColor.getDividerDrawable(this));
        expandableList.setChildDivider(BaseColor.getDividerDrawable(this));
        expandableList.setSelector(BaseColor.getSelectorDrawable(this));
        expandableList.setClipToPadding(false);
        expandableList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_size));
        // The adapter is given the view and loaded before setAdapter.
        listAdapter = new ListAdapter(this, expandableList);
        listAdapter.refresh();
        expandableList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        // The list uses the multiple modal choice mode, but its listener is a
        // ListSingleChoiceMode.
        expandableList.setMultiChoiceModeListener(getListMultiChoiceModeListener(listAdapter));
        expandableList.setOnChildClickListener(this);
        expandableList.setAdapter(listAdapter);

        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getDefaultActionBarImage(), 0, 0)
        {
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(mDrawerToggle);

        // mDrawerToggle and the drawer listener both end up pointing at this instance, which is
        // the one onPostCreate, onConfigurationChanged and onOptionsItemSelected use. Its
        // callbacks do not invalidate the menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, 0, 0)
        {
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(mDrawerToggle);

        // Home-as-up makes the action bar icon deliver a home click, which mDrawerToggle consumes
        // to open or close the drawer.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, android.support.v4.view.GravityCompat.START);
    }

    protected AbsListView.MultiChoiceModeListener getGridMultiChoiceModeListener(GridAdapter adapter)
    {
        return new GridMultiChoiceMode(this, adapter);
    }

    protected AbsListView.MultiChoiceModeListener getListMultiChoiceModeListener(ListAdapter adapter)
    {
        return new ListSingleChoiceMode(this, adapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Synced after the restored state is applied, so the drawer indicator matches whether the
        // drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    protected int getDefaultActionBarImage()
    {
        return R.drawable.ic_launcher;
    }

    @Override
    public void onPromoLayoutChanged(int h)
    {
        // padding because of the translucent System UI
        View adView = findViewById(R.id.adContainer);

        // The ad container gets bottom padding equal to the system bar inset only while it is
        // visible and has a positive height. When it is GONE or not yet laid out, for example at
        // onCreate, its padding is reset to zero.
        if (adView != null)
        {
            int height = adView.getHeight();
            if (adView.getVisibility() == View.GONE)
                height = 0;
            if (height <= 0)
                adView.setPadding(0, 0, 0, 0);
            else
            {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
                adView.setPadding(0, 0, 0, config.getPixelInsetBottom());
            }
        }
        setInsets(this, expandableList, false);
        setInsets(this, grid, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        HomeItem hi = null;
        Adapter adapter = parent.getAdapter();
        // Only the grid reports here, because the drawer list uses onChildClick. In moving mode
        // the click picks the target position, and nothing is launched.
        if (adapter instanceof GridAdapter)
        {
            GridAdapter gridAdapter = (GridAdapter) adapter;
            hi = gridAdapter.getItem(position);
            if (gridAdapter.isMoving())
            {
                gridAdapter.reorder(position);
                return;
            }
        }
        handleClick(hi);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        HomeItem hi = listAdapter.getChild(groupPosition, childPosition);
        handleClick(hi);
        // Returning true marks the child click as consumed.
        return true;
    }

    protected void handleClick(HomeItem hi)
    {
        // Clicks from adapters other than GridAdapter leave hi null and do nothing.
        if (hi != null)
            hi.startIntent(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only successful results are handled. The codes must match the request codes the pickers
        // were started with, and other codes are ignored.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == ImageSelectorUtil.SELECT_IMAGE)
                ImageSelectorUtil.selectImage(this, data);
            else if (requestCode == ImageSelectorUtil.TAKE_PHOTO)
                ImageSelectorUtil.selectPhoto(this, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.homescreen, menu);
        MenuItem label = menu.findItem(R.id.action_label);
        label.setChecked(GridUtil.isLabel(this));
        MenuItem mi = menu.findItem(R.id.action_numero);
        // The current column count is appended to the title, so with 4 columns " (4)" is added
        // after whatever the menu resource provides.
        mi.setTitle(mi.getTitle() + String.format(" (%d)", GridUtil.getNumColumns(this)));
        setServerSelection(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        // The drawer toggle sees every item first; when it consumes the home click, no other
        // branch runs.
        if (!mDrawerToggle.onOptionsItemSelected(item))
        {
            int itemId = item.getItemId();
            if (itemId == R.id.action_settings)
            {
                startSettings();
            }
            // a negative id is the "select server" entry of the server sub menu
            else if (new ServerDBAdapter(this).getServers().size() < 2 && itemId == R.id.action_server
                    || itemId < 0 && Math.abs(itemId) == R.id.action_server)
            {
                // Reached for the plain server item when fewer than 2 servers exist, so it has no
                // submenu entries. It is also reached for the submenu's "select server" entry,
                // whose id is the negated server item id, so -5 matches an action_server id of 5.
                startServerManagement();
            }
            else if (itemId == R.id.action_numero)
            {
                GridUtil.showNumDialog(this);
            }
            else if (itemId == R.id.action_label)
            {
                GridUtil.setLabel(this, !item.isChecked());
                item.setChecked(GridUtil.isLabel(this));
                HomescreenUtil.refresh(this);
            }
            else
            {
                try
                {
                    // The remaining ids are submenu positions from setServerSelection, so id 2
                    // selects the third server in getServers order. An id that is not a valid
                    // index throws, and the item is handed to the superclass.
                    ServerUtil.select(this, new ServerDBAdapter(this).getServers().get(itemId));
                    HomescreenUtil.refreshGrid(this);
                    invalidateOptionsMenu();
                }
                catch (Exception e)
                {
                    // handled takes the superclass's answer for items this menu does not know.
                    handled = super.onOptionsItemSelected(item);
                }
            }
        }
        return handled;
    }

    protected void startSettings()
    {
        Toaster.toast(this, R.string.lorem_ipsum);
    }

    protected void startServerManagement()
    {
        Toaster.toast(this, R.string.lorem_ipsum);
    }

    protected void setServerSelection(Menu menu)
    {
        MenuItem server = menu.findItem(R.id.action_server);
        if (server != null)
            setServerSelection(server);
    }

    protected void setServerSelection(MenuItem mi)
    {
        // Server entries sit in their own group so the exclusive check set below affects only
        // them, not the "select server" entry in group 0.
        final int GROUP_ID = -1;
        SubMenu sm = mi.getSubMenu();
        // The menu is rebuilt on every invalidateOptionsMenu, so the submenu is cleared first to
        // avoid duplicate entries.
        sm.clear();
        List<AbstractServer> list = new ServerDBAdapter(this).getServers();
        // With 0 or 1 servers the submenu stays empty, and onOptionsItemSelected treats a tap on
        // the server item as opening server management.
        if (list.size() > 1)
        {
            sm.add(0, -mi.getItemId(), 0, R.string.select_server);
            int count = 0;
            AbstractServer current = ServerUtil.getCurrent(this);
            for (AbstractServer s : list)
            {
                // Each entry's id is its index in the list, which onOptionsItemSelected uses to
                // look the server up again.
                MenuItem smi = sm.add(GROUP_ID, count++, 0, s.getName());
                if (current.compareTo(s) == 0)
                    smi.setChecked(true);
            }
            // With exclusive set to true, the group behaves like radio buttons and shows only the
            // current server as checked.
            sm.setGroupCheckable(GROUP_ID, true, true);
        }
    }

    protected void showTutorial(Context context)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final int tutorial = prefs.getInt(TUTORIAL, 0);

        if (tutorial == 0)
        {
            // The overlay is added to the window's root view, so it covers the whole screen
            // including the action bar.
            ViewGroup vg = (ViewGroup) getWindow().getDecorView().getRootView();
            LayoutInflater myinflater = getLayoutInflater();
            final View customView = myinflater.inflate(R.layout.homescreen_tutorial, null);
            @SuppressWarnings("unused")
            TextView titleView = (TextView) customView.findViewById(R.id.textView);
            Button ok = (Button) customView.findViewById(R.id.ok);
            View clickview = customView.findViewById(R.id.clickView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtil.getActionBarHeight(context) * 2);
            clickview.setLayoutParams(params);

            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    customView.setVisibility(View.GONE);
                    // The counter goes from 0 to 1 and is committed synchronously, so the
                    // recursive call below reads 1 and shows nothing more.
                    prefs.edit().putInt(TUTORIAL, tutorial + 1).commit();

                    showTutorial(context);
                }
            });

            BaseColor.setStateListDrawable(context, ok);
            vg.addView(customView);
        }
    }
}
