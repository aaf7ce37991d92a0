/*
 * Checks BrowserActivity for each browser extra. Every visible button and every visible
 * options-menu item must make the PcServer log a GET for /browser/<browser>?command=<word>, and
 * the start item a GET for /browser/start/<browser>. The arrays are parallel, so BUTTONS[i] pairs
 * with BUTTON_COMMANDS[i] and MENU[i] with MENU_COMMANDS[i]; an id and its command word must stay
 * at the same index. Hidden controls are skipped, and the second test pins down what the default
 * browser hides.
 */
package com.lorvavik.remote.win.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lorvavik.remote.win.PcServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The browser remote of each browser against the PC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	private static final int[] BUTTONS = { R.id.tab_prev, R.id.tab_next, R.id.tab_close, R.id.tab_add, R.id.zoom_out,
			R.id.zoom_in, R.id.address_bar, R.id.search };
	private static final String[] BUTTON_COMMANDS = { "prevtab", "nexttab", "closetab", "addtab", "zoomout", "zoomin",
			"address", "search" };
	private static final int[] MENU = { R.id.action_back, R.id.action_forward, R.id.action_refresh, R.id.action_cancel,
			R.id.action_home, R.id.action_favorites, R.id.action_search_site, R.id.action_downloads, R.id.action_bookmark };
	private static final String[] MENU_COMMANDS = { "back", "forward", "refresh", "stop", "home", "fav", "searchsite",
			"downloads", "bookmarks" };

	@Rule
	public PcServerRule pc = new PcServerRule();

	@Before
	public void setUp() {
		pc.select(RuntimeEnvironment.getApplication());
	}

	private BrowserActivity start(String browser) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("browser", browser);
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	@Test
	public void everyCommandOfEachBrowser() throws Exception {
		// All browsers run against one server. The browser name in the path keeps each wait from
		// matching a line logged for an earlier browser with the same command.
		for (String b : new String[] { "ie", "chrome", "firefox", "opera", "default" }) {
			BrowserActivity a = start(b);
			for (int i = 0; i < BUTTONS.length; i++) {
				View button = a.findViewById(BUTTONS[i]);
				// Buttons hidden for this browser are skipped, so a wrong command is only caught
				// for the visible ones.
				if (button.getVisibility() == View.VISIBLE) {
					button.performClick();
					assertNotNull(b + " " + BUTTON_COMMANDS[i], pc.pc.awaitReceived("GET /browser/" + b + "?command=" + BUTTON_COMMANDS[i], 5000));
				}
			}
			Menu menu = shadowOf(a).getOptionsMenu();
			for (int i = 0; i < MENU.length; i++) {
				// Items are looked up by id in the menu the activity built, and clickMenuItem
				// passes the item to the activity's selection handler.
				if (menu.findItem(MENU[i]).isVisible()) {
					shadowOf(a).clickMenuItem(MENU[i]);
					assertNotNull(b + " " + MENU_COMMANDS[i], pc.pc.awaitReceived("GET /browser/" + b + "?command=" + MENU_COMMANDS[i], 5000));
				}
			}
			if (menu.findItem(R.id.action_start_browser).isVisible()) {
				shadowOf(a).clickMenuItem(R.id.action_start_browser);
				assertNotNull(b, pc.pc.awaitReceived("GET /browser/start/" + b, 5000));
			}
		}
	}

	@Test
	public void defaultBrowserHasNoTabsAndNoStart() {
		BrowserActivity a = start("default");
		assertEquals(View.GONE, a.findViewById(R.id.container_tab_0).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.container_tab_1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.address_bar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.search).getVisibility());
		Menu menu = shadowOf(a).getOptionsMenu();
		assertEquals(false, menu.findItem(R.id.action_start_browser).isVisible());
		assertEquals(true, menu.findItem(R.id.action_back).isVisible());
		// The title of the default entry comes from the default_browser string.
		assertEquals(a.getString(R.string.default_browser), a.getTitle().toString());
	}
}
