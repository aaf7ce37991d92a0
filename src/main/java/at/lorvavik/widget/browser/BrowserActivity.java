/*
 * Screen that remotely drives one desktop browser, chosen from the intent's "browser" extra,
 * through the options menu and the pages of a view pager. onCreate picks the AbstractBrowser
 * first, then, if the layout has main_pager, fills it with the browser remote page followed by the
 * mouse page; without the pager the swipe_mouse hint is hidden. The menu shows only items whose
 * feature flag the browser sets, selected items call the matching browser method, and the page
 * fragments fetch the same browser through getBrowser.
 */
package at.lorvavik.widget.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class BrowserActivity extends AbstractSherlockFragmentActivity {

    /**
     * Static, so a recreated instance of this activity reuses the two page fragments. The remote
     * page is built anew for another activity, since it reads the browser only once.
     */
    private static FragmentMouse fragmentMouse;
    private static FragmentBrowserRemote fragmentBrowserRemote;
    private InterceptPageAdapter pageadapter;

    private View[] button;
    private View tabPrev;
    private View tabNext;
    private View tabClose;
    private View tabAdd;
    private View zoomOut;
    private View zoomIn;
    private View addressbar;
    private View search;
    private AbstractBrowser browser = new DefaultBrowser();

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	Intent intent = getIntent();
	// Only a view intent chooses a browser; any other launch keeps the DefaultBrowser from the
	// field initializer. A missing or unrecognised extra also falls back to DefaultBrowser, whose
	// commands use the path "browser/default".
	if (intent != null && intent.getAction() != null && intent.getAction().contains(Intent.ACTION_VIEW)) {
	    Bundle extra = intent.getExtras();
	    if (extra != null && extra.getString("browser") != null) {
		String name = extra.getString("browser");
		if (name.equals(AbstractBrowser.INTERNET_EXPLORER)) {
		    browser = new InternetExplorer();
		} else if (name.equals(AbstractBrowser.CHROME)) {
		    browser = new Chrome();
		} else if (name.equals(AbstractBrowser.FIREFOX)) {
		    browser = new Firefox();
		} else if (name.equals(AbstractBrowser.OPERA)) {
		    browser = new Opera();
		} else {
		    browser = new DefaultBrowser();
		}
	    } else {
		browser = new DefaultBrowser();
	    }
	}
	// Runs after the browser is chosen, so getTitleResId and getActionBarIcon already return the
	// chosen browser's values if the superclass reads them here.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.browser);

	viewPager = (ViewPager) findViewById(R.id.main_pager);

	if (viewPager != null) {
	    init(viewPager);
	} else {
	    View swipe = findViewById(R.id.swipe_mouse);
	    if (swipe != null) {
		swipe.setVisibility(View.GONE);
	    }
	}

    }

    private void init(ViewPager viewPager) {
	List<Fragment> list = new ArrayList<Fragment>();
	if (fragmentBrowserRemote == null || fragmentBrowserRemote.getActivity() != this) {
	    fragmentBrowserRemote = FragmentBrowserRemote.newInstance();
	    fragmentBrowserRemote.setRetainInstance(true);
	}
	if (fragmentMouse == null) {
	    fragmentMouse = FragmentMouse.newInstance();
	    fragmentMouse.setRetainInstance(true);
	}
	// Must run before the pager creates the mouse page's view, because FragmentMouse inflates
	// whichever layout this static setter last chose.
	FragmentMouse.setLayout(isLandscape());
	// Page order matters: index 0 is the browser remote and index 1 the mouse, and MouseViewPager
	// routes touch and page events by these indexes.
	list.add(fragmentBrowserRemote);
	list.add(fragmentMouse);
	pageadapter = new InterceptPageAdapter(getSupportFragmentManager(), list);
	viewPager.setAdapter(pageadapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getSupportMenuInflater().inflate(R.menu.browser, menu);
	setMenuItemVisibility(menu, R.id.menu_bookmarks, browser.hasBookmarks());
	setMenuItemVisibility(menu, R.id.menu_downloads, browser.hasDownloads());
	setMenuItemVisibility(menu, R.id.menu_favorites, browser.hasFavorites());
	setMenuItemVisibility(menu, R.id.menu_home, browser.hasHome());
	setMenuItemVisibility(menu, R.id.menu_start_browser, browser.hasStartBrowser());
	setMenuItemVisibility(menu, R.id.menu_search_site, browser.hasStartSearchSite());
	return true;
    }

    /**
     * The id must name an item of the inflated browser menu, since the result of findItem is used
     * without a check.
     */
    public void setMenuItemVisibility(Menu menu, int id, boolean val) {
	MenuItem mi = menu.findItem(id);
	mi.setVisible(val);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Matched items report handled; anything else falls to the superclass and its result is
	// returned.
	boolean handled = true;
	switch (item.getItemId()) {
	case R.id.menu_refresh:
	    browser.refresh();
	    break;
	case R.id.menu_back:
	    browser.back();
	    break;
	case R.id.menu_cancel:
	    browser.cancel();
	    break;
	case R.id.menu_forward:
	    browser.forward();
	    break;
	case R.id.menu_home:
	    browser.home();
	    break;
	case R.id.menu_favorites:
	    browser.favorites();
	    break;
	case R.id.menu_bookmarks:
	    browser.bookmarks();
	    break;
	case R.id.menu_downloads:
	    browser.downloads();
	    break;
	// Site search also calls showKeyboardAlternatives from the base activity after sending its
	// command.
	case R.id.menu_search_site:
	    browser.searchSite();
	    showKeyboardAlternatives();
	    break;
	case R.id.menu_start_browser:
	    browser.startBrowser();
	    break;
	default:
	    handled = super.onOptionsItemSelected(item);
	}
	return handled;

    }

    @Override
    protected int getTitleResId() {
	return browser.getTitle();
    }

    @Override
    protected int getSubtitleResId() {
	return R.string.browser_title;
    }

    @Override
    protected int getActionBarIcon() {
	return browser.getIcon();
    }

    /**
     * FragmentBrowserRemote reads this in its onCreate, so the browser must already be chosen when
     * that fragment is created, as onCreate here ensures.
     */
    protected AbstractBrowser getBrowser() {
	return browser;
    }
}
