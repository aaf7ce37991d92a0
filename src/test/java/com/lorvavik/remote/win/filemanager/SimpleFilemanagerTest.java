/*
 * Drives SimpleFilemanagerActivity and NetworkFilemanagerActivity against the PcServer that serves
 * the temporary folder as drive C:. The tests cover browsing, the switch between list and grid,
 * the info dialog, opening a file through OpenServer, the remembered open-with choice, favorites
 * and home tiles, rename, new folder, copy, cut, paste and delete, downloads, and a change of
 * server. Each test starts from the activity opened at C:\ over Music (song.mp3, 100 bytes;
 * notes.txt, 10 bytes) and an empty folder. Effects on the PC are checked either on the files
 * under root or through the request lines that PcServer logged.
 */
package com.lorvavik.remote.win.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.remote.win.filemanager.playlist.DatabasePlaylist;
import com.lorvavik.remote.win.filemanager.playlist.WINPlaylistItem;
import com.lorvavik.remote.win.filemanager.selector.intent.OpenServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The PC file manager (tile "Simple file manager") on the PC stand-in's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleFilemanagerTest extends PcFilesTest {

	private SimpleFilemanagerActivity activity;
	private ListView list;

	@Before
	public void open() throws Exception {
		// These sizes are what the info and download tests look for later.
		write(new File(root, "Music/song.mp3"), 100);
		write(new File(root, "Music/notes.txt"), 10);
		new File(root, "Empty").mkdirs();
		// The data "C:%5C" is C:\ with its backslash URL-encoded, so the activity opens at the
		// root of the served folder.
		activity = Robolectric.buildActivity(SimpleFilemanagerActivity.class,
				new Intent(app, SimpleFilemanagerActivity.class).setData(android.net.Uri.parse("C:%5C"))).setup().get();
		list = (ListView) activity.findViewById(R.id.listView);
	}

	@Test
	public void browsesFoldersInListAndGrid() throws Exception {
		tap(list, "Music");
		waitForEntry(list, "song.mp3");
		// The parent row "[..]" comes first, then the entries in alphabetical order.
		assertEquals(Arrays.asList("[..]", "notes.txt", "song.mp3"), names(list));
		// Index 2 is song.mp3 in the list just checked, and its icon is still the audio drawable
		// chosen from its extension.
		assertEquals(R.drawable.ic_action_fm_audio, ((com.lorvavik.file.impl.ListAdapter) list.getAdapter()).getItem(2).getIcon());
		// Row icons come from the PC.
		waitForRequest("GET /file/icon?path=C:\\Music\\song.mp3");

		tap(list, "[..]");
		waitForEntry(list, "Empty");
		assertEquals(Arrays.asList("[..]", "Empty", "Music"), names(list));

		// The layout item goes to the first fragment; the grid then shows the same entries while
		// the list is hidden.
		activity.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.action_layout));
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(names(list), names(grid));
	}

	@Test
	public void networkFilemanagerBrowsesThePcsShares() throws Exception {
		NetworkFilemanagerActivity network = Robolectric.buildActivity(NetworkFilemanagerActivity.class).setup().get();
		ListView shares = (ListView) network.findViewById(R.id.listView);
		// The network view first lists a single entry, taken here to be the PC, which is then
		// tapped to reach its shares.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shares.getAdapter().getCount() == 1;
			}
		});
		tap(shares, names(shares).get(0));
		tap(shares, "C");
		waitForEntry(shares, "Music");
		// The Java literal sends two backslashes, so the expected path is the UNC root.
		waitForRequest("GET /file/network?path=\\\\");
		// Refresh reloads the share that is open.
		network.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		waitForEntry(shares, "Music");
	}

	@Test
	public void showsFileInfo() throws Exception {
		tap(list, "Music");
		menu(list, "song.mp3", R.id.action_info);
		// The dialog can show before its content view exists, so the test waits for both; the size
		// 100 and the folder path must appear in the text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.content) != null;
			}
		});
		String info = ((TextView) dialog().findViewById(R.id.content)).getText().toString();
		assertTrue(info, info.contains("100"));
		assertTrue(info, info.contains("C:\\Music"));
	}

	@Test
	public void opensFileOnPcAndAddsItToThePlaylist() throws Exception {
		// playlistAll is static, so it is cleared; otherwise entries left by an earlier test could
		// stand in for the new one.
		DatabasePlaylist.playlistAll.clear();
		tap(list, "Music");
		tap(list, "song.mp3");
		// The app chooser offers this app's OpenServer, the default; "just once" starts it.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(OpenServer.class.getName(), intent.getComponent().getClassName());
		// Starting OpenServer with the chooser's intent is what makes the browse request to the PC
		// and appends the file to the playlist, whose last item is checked.
		Robolectric.buildActivity(OpenServer.class, intent).setup();

		waitForRequest("GET /file/browse?path=C:\\Music\\song.mp3");
		WINPlaylistItem item = DatabasePlaylist.playlistAll.get(DatabasePlaylist.playlistAll.size() - 1);
		assertEquals("C:\\Music\\song.mp3", item.getPath());
	}

	@Test
	public void openWithRemembersTheChosenApp() throws Exception {
		tap(list, "Music");
		menu(list, "song.mp3", R.id.action_open_with);
		// "Always": the default app is used from now on without asking.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(OpenServer.class.getName(), nextStarted(activity).getComponent().getClassName());
		// Clears the latest dialog, so that the null at the end shows that no chooser appeared the
		// second time.
		ShadowDialog.reset();

		tap(list, "song.mp3");
		assertEquals(OpenServer.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertEquals(null, dialog());
	}

	@Test
	public void favoritesAndPinToHome() throws Exception {
		menu(list, "Music", R.id.action_favorites);
		menu(list, "Music", R.id.action_pin_to_home);
		tap(list, "Music");
		waitForEntry(list, "song.mp3");

		// The favorites item switches the list to the favorites alone: only Music, with no parent
		// row.
		activity.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.action_favorites));
		assertEquals(Arrays.asList("Music"), names(list));

		HomeItem tile = null;
		for (HomeItem hi : new HSDBAdapter(app).getGlobal(HomeItem.TYPE.EXTRA, "127.0.0.1"))
			if (hi.getName().equals("Music"))
				tile = hi;
		assertNotNull(tile);
		assertEquals(SimpleFilemanagerActivity.class.getName(), tile.getClassName());
		// The pinned tile opens the folder.
		SimpleFilemanagerActivity pinned = Robolectric.buildActivity(SimpleFilemanagerActivity.class, tile.getIntent(app)).setup().get();
		waitForEntry((ListView) pinned.findViewById(R.id.listView), "song.mp3");
	}

	@Test
	public void renameNewCopyCutDelete() throws Exception {
		tap(list, "Music");
		menu(list, "song.mp3", R.id.action_rename);
		confirm("tune.mp3");
		// Waits on the real file under root, since the rename happens on the PC.
		waitForFile(new File(root, "Music/tune.mp3"), true);
		// the renamed row acts on its new path
		menu(list, "tune.mp3", R.id.action_info);
		waitForRequest("GET /file/info?path=C:\\Music\\tune.mp3");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog().findViewById(R.id.content) != null;
			}
		});
		// Closed before the next menu, so that it does not stay over the list.
		dialog().dismiss();

		// New folder beside a file: in the file's folder.
		menu(list, "notes.txt", R.id.action_new_folder);
		confirm("Copies");
		waitForFile(new File(root, "Music/Copies"), true);
		// The new folder only appears after a reload, and the rows below need it to be listed.
		refresh();

		menu(list, "tune.mp3", R.id.action_copy);
		menu(list, "Copies", R.id.action_paste);
		// With no text given, the paste dialog is only confirmed.
		confirm(null);
		waitForFile(new File(root, "Music/Copies/tune.mp3"), true);

		menu(list, "notes.txt", R.id.action_cut);
		menu(list, "Copies", R.id.action_paste);
		confirm(null);
		waitForFile(new File(root, "Music/notes.txt"), false);
		// Cut moves: the source is gone and the copy is in Copies.
		assertTrue(new File(root, "Music/Copies/notes.txt").exists());

		menu(list, "tune.mp3", R.id.action_delete);
		confirm(null);
		waitForFile(new File(root, "Music/tune.mp3"), false);
	}

	/**
	 * Waits for "Copies", so it only returns after that folder exists on the PC.
	 */
	private void refresh() throws Exception {
		activity.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		waitForEntry(list, "Copies");
	}

	@Test
	public void downloadsToThePhoneWithinTheLimit() throws Exception {
		// 6 * 1024 * 1024 = 6,291,456 bytes, above the download limit this test relies on, while
		// song.mp3 at 100 bytes is below it.
		write(new File(root, "Music/big.wav"), 6 * 1024 * 1024);
		// The phone's download manager (its UI activity is what the app looks for).
		ComponentName ui = new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
		// The package manager gets the download UI with a MAIN launcher filter, so the app can
		// find it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(ui);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(ui, filter);
		// The shadow counts the requests the app gives to the DownloadManager.
		final ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

		tap(list, "Music");
		menu(list, "song.mp3", R.id.action_download);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dm.getRequestCount() == 1;
			}
		});
		String uri = shadowOf(dm.getRequest(0)).getUri().toString();
		// The URL is the PC's HTTP port plus /file/get, with C:\Music\song.mp3 URL-encoded (%3A is
		// the colon, %5C the backslash).
		assertTrue(uri, uri.endsWith(":" + pc.httpPort() + "/file/get?path=C%3A%5CMusic%5Csong.mp3"));

		// Without premium a file above the limit is refused.
		menu(list, "big.wav", R.id.action_download);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().isShowing();
			}
		});
		// Still one request: big.wav gets the dialog and is not enqueued.
		assertEquals(1, dm.getRequestCount());
	}

	/**
	 * Polls the real file system until existence matches the flag, so it waits for a file to
	 * appear or to be gone.
	 */
	private static void waitForFile(final File f, final boolean exists) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.exists() == exists;
			}
		});
	}

	@Test
	public void anotherPcOpensAtItsDrivesNotAtTheLastFolder() throws Exception {
		// Opened without a data Uri; Music is tapped at once, and pause runs the activity's
		// onPause before the server changes.
		org.robolectric.android.controller.ActivityController<SimpleFilemanagerActivity> first = Robolectric.buildActivity(SimpleFilemanagerActivity.class).setup();
		ListView files = (ListView) first.get().findViewById(R.id.listView);
		tap(files, "Music");
		waitForEntry(files, "song.mp3");
		first.pause();

		// Another PC is chosen: its file manager opens at its drives, not at the first PC's folder.
		com.lorvavik.server.util.WifiServer other = new com.lorvavik.server.util.WifiServer();
		other.setAddress("localhost");
		other.setTcp(pc.httpPort());
		com.lorvavik.server.util.ServerUtil.select(app, other);
		SimpleFilemanagerActivity second = Robolectric.buildActivity(SimpleFilemanagerActivity.class).setup().get();
		// The Java literal is C:\, a drive row.
		waitForEntry((ListView) second.findViewById(R.id.listView), "C:\\");
	}
}
