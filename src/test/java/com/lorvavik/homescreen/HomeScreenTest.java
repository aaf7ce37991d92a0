/*
 * Drives MainActivity with Robolectric against a database seeded in setUp with three items, two of
 * them on the home grid, and checks tile taps, the long-press action mode's move, remove, image,
 * pin and shortcut actions, filtering by server address, the ratio layouts, the ad banner's
 * premium rule and server choice from the options menu. Helpers build the activity and drain the
 * main looper, tap or long-press grid cells, and poll for files that background tasks write or
 * delete.
 */
package com.lorvavik.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.lorvavik.homescreen.adapter.GridAdapter;
import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.android.vending.billing.util.PaidForTests;
import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.util.purchase.PurchaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The home screen's tiles, their long-press menu and the server choice of the action
 * bar (MainActivity, the base of the program's Homescreen).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private Application app;
	private HSDBAdapter db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new HSDBAdapter(app);
		db.addGlobal(new HomeItem("VLC", 0, 0, Intent.ACTION_MAIN, "", "com.lorvavik.remote.win.mediaplayer.MediaPlayerActivity",
				"mediaplayer\tvlc", 3, 60, false, "", ""));
		db.addGlobal(new HomeItem("Start VLC", 0, 0, "at.lorvavik.win.remote.action.SEND_COMMAND", "", "",
				"cmd\tstart?player=vlc", 3, 66, true, "", ""));
		db.addGlobal(new HomeItem("Task Manager", 0, 0, Intent.ACTION_MAIN, "", "com.lorvavik.remote.win.task.TaskActivity",
				"", 9, 260, false, "", ""));
		// Only keys 60 and 66 become local, so the grid holds two tiles, tile 0 with key 60 and
		// tile 1 with key 66, while key 260 stays in the drawer list only.
		db.addLocalKeys(60);
		db.addLocalKeys(66);
	}

	private MainActivity home() {
		// setup() takes the activity through create, start, resume and visible; idling the main
		// looper then runs work the activity posted, so it is done before a test reads views.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.grid_layout);
	}

	private static void tap(GridView g, int pos) {
		// performItemClick needs a child view; a fresh one from the adapter serves, and pos
		// doubles as the id.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
	}

	@Test
	public void tileTapStartsItsActivityWithExtras() {
		MainActivity a = home();
		// Tile 0's extras text is expected back as a string extra, named by the part before the
		// tab with the part after it as value, and its key arrives as the int extra "key".
		tap(grid(a), 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.lorvavik.remote.win.mediaplayer.MediaPlayerActivity", i.getComponent().getClassName());
		assertEquals("vlc", i.getStringExtra("mediaplayer"));
		assertEquals(60, i.getIntExtra("key", -1));

		// Tile 1's item names no activity class but carries the command action; it is expected to
		// go through BroadcastActivity with that action and the cmd extra.
		tap(grid(a), 1);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.lorvavik.remote.win.BroadcastActivity", i.getComponent().getClassName());
		assertEquals("at.lorvavik.win.remote.action.SEND_COMMAND", i.getAction());
		assertEquals("start?player=vlc", i.getStringExtra("cmd"));
	}

	private static ActionMode longPress(GridView g, int pos) {
		// Checking an item is what starts a list's choice action mode; AbsListView keeps that mode
		// in its private field mChoiceActionMode, read here by reflection.
		g.setItemChecked(pos, true);
		return ReflectionHelpers.getField(g, "mChoiceActionMode");
	}

	@Test
	public void longPressMenuMovesAndRemovesTiles() {
		MainActivity a = home();
		GridView g = grid(a);
		GridAdapter adapter = (GridAdapter) g.getAdapter();

		ActionMode mode = longPress(g, 1);
		// Move puts the adapter in moving mode; the next tap sends the checked tile to the tapped
		// position, so the command tile ends up first.
		mode.getMenu().performIdentifierAction(R.id.action_move, 0);
		assertTrue(adapter.isMoving());
		tap(g, 0);
		assertEquals("Start VLC", adapter.getItem(0).getName());

		mode = longPress(g, 1);
		// Tile 1 is now the former first tile; removing it leaves one local entry, the command
		// item.
		mode.getMenu().performIdentifierAction(R.id.action_remove, 0);
		assertEquals(1, db.getLocal().size());
		assertEquals("Start VLC", db.getLocal().get(0).getName());
	}

	/** The image tasks write and delete in the background. */
	private static boolean waitFor(File f, boolean exists) throws InterruptedException {
		// Polls every 50 ms, at most 100 times or about five seconds, and reports whether the file
		// reached the wanted state in time.
		for (int i = 0; i < 100 && f.exists() != exists; i++)
			Thread.sleep(50);
		return f.exists() == exists;
	}

	@Test
	public void imageFromGalleryAndRemoved() throws Exception {
		MainActivity a = home();
		GridView g = grid(a);
		ActionMode mode = longPress(g, 0);
		mode.getMenu().performIdentifierAction(R.id.action_select_image, 0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertNotNull(pick);

		// A real 200 x 200 PNG on disk serves as the picked image; Gallery hands out its path.
		File picked = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		Gallery.path = picked.getAbsolutePath();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		HomeItem vlc = db.getLocal().get(0);
		assertTrue(waitFor(FileUtil.getHomeScreenTile(app, vlc), true));
		// The small file is written last, at icon size. A file still being written reads as 100 px.
		File small = FileUtil.getHomeScreenSmall(app, vlc);
		int size = com.lorvavik.homescreen.image.Resizer.getIconSize(app);
		android.graphics.Bitmap icon = null;
		// decodeFile returns null for a file it cannot read, which keeps the loop going until the
		// width matches or about five seconds pass.
		for (int i = 0; i < 100 && (icon == null || icon.getWidth() != size); i++, Thread.sleep(50))
			icon = android.graphics.BitmapFactory.decodeFile(small.getPath());
		assertEquals(size, icon.getWidth());

		mode = longPress(g, 0);
		mode.getMenu().performIdentifierAction(R.id.action_remove_image, 0);
		// Removing the image deletes the tile file, again in the background, hence the wait.
		assertTrue(waitFor(FileUtil.getHomeScreenTile(app, vlc), false));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pinFromDrawerAndLauncherShortcut() {
		lorvavik.remote.win.lite.ShowApp.warmNativeGraphics();
		MainActivity a = home();
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) a.findViewById(R.id.expandable_list_view);
		list.expandGroup(9);
		// setItemChecked takes a flat position, which counts group rows and expanded children, so
		// the packed child position is converted first.
		int flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(9, 0));
		list.setItemChecked(flat, true);
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(R.id.action_pin, 0);
		// Pinning child 0 of group 9 is expected to append the item with key 260 after the two
		// tiles, at local index 2.
		assertEquals("Task Manager", db.getLocal().get(2).getName());

		mode = longPress(grid(a), 1);
		mode.getMenu().performIdentifierAction(R.id.action_shortcut, 0);
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Clicking the dialog's positive button confirms the shortcut; idling lets the resulting
		// broadcast go out.
		shadowOf(Looper.getMainLooper()).idle();
		Intent shortcut = null;
		// The last broadcast with the launcher's install-shortcut action wins; if none was sent,
		// shortcut stays null and the test fails at the next line.
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction()))
				shortcut = b;
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.lorvavik.remote.win.BroadcastActivity", target.getComponent().getClassName());
	}

	@Test
	public void itemsOfATypeForAnyAddressOrOneServer() {
		HomeItem desk = new HomeItem("Desk only", 0, 0, Intent.ACTION_MAIN, "", "", "", 3, 70, false, "", "");
		desk.setAddress("127.0.0.2");
		db.addGlobal(desk);
		// Unfiltered, all four items come back; filtered by an address the new item does not
		// carry, it drops out while the three items with an empty address stay, so 4 - 1 = 3.
		assertEquals(4, db.getGlobal(HomeItem.TYPE.ALL).size());
		assertEquals(3, db.getGlobal(HomeItem.TYPE.ALL, "127.0.0.3").size());
	}

	@Test
	public void ratioLayoutKeepsWidthToHeight() {
		// Both RatioRelativeLayout classes are held to the same rule, and the class name labels a
		// failure.
		for (Class<? extends android.view.ViewGroup> type : java.util.Arrays.asList(com.lorvavik.homescreen.view.RatioRelativeLayout.class,
				com.lorvavik.util.view.RatioRelativeLayout.class)) {
			android.view.ViewGroup v = ReflectionHelpers.callConstructor(type,
					ReflectionHelpers.ClassParameter.from(android.content.Context.class, app),
					ReflectionHelpers.ClassParameter.from(android.util.AttributeSet.class,
							Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "2:1").build()));
			v.setLayoutParams(new android.view.ViewGroup.LayoutParams(300, 300));
			// Width is fixed at 300 and height may reach 900; a 2:1 ratio of width to height gives
			// 300 / 2 = 150, which the layout must write into its layout params, not only its
			// measured size.
			v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
			assertEquals(type.getName(), 150, v.getLayoutParams().height);
		}
	}

	@Test
	public void adBannerUnlessPremiumIsOwned() {
		MainActivity a = home();
		assertEquals(View.VISIBLE, a.findViewById(R.id.adContainer).getVisibility());
		assertFalse(PurchaseUtil.isPremium(a));

		// The owned product must be set before a new activity is built for the banner to hide;
		// clear() in finally empties the shared static set so later tests start without premium.
		PaidForTests.own("premium");
		try {
			a = home();
			assertEquals(View.GONE, a.findViewById(R.id.adContainer).getVisibility());
			assertTrue(PurchaseUtil.isPremium(a));
		} finally {
			PaidForTests.clear();
		}
	}

	/** The gallery's MediaStore: a picked image's DATA column. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Static so the test can set the path before the provider, made by Robolectric, answers a
		 * query.
		 */
		static String path;

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row whose single value is path; MatrixCursor wants one value per column, so this
			// fits a one-column projection.
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void serverPickedFromActionBar() {
		ServerDBAdapter servers = new ServerDBAdapter(app);
		for (String name : new String[] { "Desk", "Laptop" }) {
			WifiServer s = new WifiServer();
			s.setName(name);
			s.setAddress(name.equals("Desk") ? "127.0.0.2" : "127.0.0.3");
			servers.add(s);
		}
		// The first server is selected before the activity builds its menu; submenu item ids
		// follow the server list, 0 for the first and 1 for the second.
		ServerUtil.select(app, servers.getServers().get(0));
		MainActivity a = home();
		Menu menu = shadowOf(a).getOptionsMenu();
		assertTrue(menu.findItem(R.id.action_server).getSubMenu().findItem(0).isChecked());
		MenuItem laptop = menu.findItem(R.id.action_server).getSubMenu().findItem(1);
		assertEquals("Laptop", laptop.getTitle().toString());
		// Selecting item 1 is expected to switch the current server to it.
		a.onOptionsItemSelected(laptop);
		assertEquals("Laptop", ServerUtil.getCurrent(app).getName());
	}

	@Test
	public void imageFromGalleryWithoutRowShowsError() {
		MainActivity a = home();
		ActionMode mode = longPress(grid(a), 0);
		mode.getMenu().performIdentifierAction(R.id.action_select_image, 0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// An empty provider under its own authority; the picked URI points at it, and the activity
		// must show the error_occurred toast instead of loading an image.
		Robolectric.buildContentProvider(EmptyGallery.class).create("media.empty");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media.empty/external/images/media/8")));
		assertEquals(a.getString(R.string.error_occurred), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** A gallery whose query finds no row for the picked image. */
	public static class EmptyGallery extends Gallery {
		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// An empty cursor with the requested columns: the query succeeds but yields no path.
			return new android.database.MatrixCursor(projection);
		}
	}
}
