/*
 * Checks the playlist page of MediaPlayerActivity for the vlc player: tapping an item, saving,
 * emptying, loading and deleting named lists through the options menu, and search filtering.
 * DatabasePlaylist keeps items in two static lists. The search test shows that playlist holds the
 * filtered items and playlistAll the full set. Because of this, open clears both and adds the same
 * two items before every test. It then builds the activity in the circle layout with the tutorial
 * marked as seen and turns the view pager to page 1, where the list view is.
 */
package com.lorvavik.remote.win.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvavik.mediaplayer.playlist.db.DBPlaylistUtil;
import com.lorvavik.remote.win.filemanager.playlist.DatabasePlaylist;
import com.lorvavik.remote.win.filemanager.playlist.WINPlaylistItem;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PcServer server;
	private Application app;
	private MediaPlayerActivity activity;
	private ListView list;

	@Before
	public void open() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = PlayerTestSupport.connect(app, tmp.newFolder());
		// These lists are static and outlive each activity, so without clearing them one test's
		// items would carry into the next.
		DatabasePlaylist.playlist.clear();
		DatabasePlaylist.playlistAll.clear();
		DatabasePlaylist.staticAdd(new WINPlaylistItem("a.mp3", "C:\\a.mp3"));
		DatabasePlaylist.staticAdd(new WINPlaylistItem("b.mp3", "C:\\b.mp3"));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("remote_layout", "0")
				.putInt("tutorial_player_remote", 1).commit();
		activity = Robolectric.buildActivity(MediaPlayerActivity.class,
				new Intent(app, MediaPlayerActivity.class).putExtra("mediaplayer", "vlc")).setup().get();
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Idles so page 1 is in place before the ListView is looked up.
		ShadowLooper.idleMainLooper();
		list = (ListView) activity.findViewById(R.id.listview);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * populateItems makes the shadow create the list's rows, so the count reflects the current
	 * playlist.
	 */
	private ListAdapter rows() {
		shadowOf(list).populateItems();
		return list.getAdapter();
	}

	/**
	 * Assumes the chosen menu item opens an AlertDialog, which becomes the latest dialog once the
	 * looper idles.
	 */
	private AlertDialog menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void itemsGoToTheOpenerAndNamedListsAreSavedLoadedAndDeleted() throws Exception {
		// A tap hands the item to the file manager's opener, which first asks how to open it.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
		// The click position skips the header views, so + 1 is the second item, b.mp3. The
		// opener's question is dismissed so it is no longer the dialog the next steps see.
		assertNotNull(ShadowAlertDialog.getLatestDialog());
		ShadowAlertDialog.getLatestDialog().dismiss();

		// The save dialog's view is an EditText, and the list is saved under the name "evening".
		AlertDialog save = menu(R.id.action_save);
		((EditText) shadowOf(save).getView()).setText("evening");
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Confirming Empty clears the shown playlist.
		menu(R.id.action_empty).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, DatabasePlaylist.playlist.size());

		// Item 0 is the only saved name, "evening", and loading it must restore both items in
		// their saved order.
		shadowOf(menu(R.id.action_load)).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals("a.mp3", DatabasePlaylist.playlist.get(0).getName());
		assertEquals("C:\\b.mp3", DatabasePlaylist.playlist.get(1).getPath());
		// The adapter count includes header and footer rows, so two items means headers + 2 +
		// footers.
		assertEquals(list.getHeaderViewsCount() + 2 + list.getFooterViewsCount(), rows().getCount());

		// Deleting item 0 removes the only saved name, leaving none.
		shadowOf(menu(R.id.action_delete)).clickOnItem(0);
		assertTrue(DBPlaylistUtil.getNames(app).isEmpty());
	}

	@Test
	public void searchFiltersTheListAndDraggingIsRefusedWhileFiltered() {
		// The search for "B" leaves only b.mp3 in playlist.
		MediaPlayerBroadcast.sendPlaylist(activity, MediaPlayerBroadcast.SEARCH_PLAYLIST, "B");
		ShadowLooper.idleMainLooper();
		assertEquals(1, DatabasePlaylist.playlist.size());
		// Dragging row 0 to row 1 while filtered must leave the full list in its original order,
		// a.mp3 first.
		SimpleRemoteUtil.getSimpleRemote(activity, "vlc").getPlaylist().getAdapter(activity).drop(0, 1);
		assertEquals("a.mp3", DatabasePlaylist.playlistAll.get(0).getName());

		// An empty search shows the full list again, and now the same drag moves a.mp3 below
		// b.mp3.
		MediaPlayerBroadcast.sendPlaylist(activity, MediaPlayerBroadcast.SEARCH_PLAYLIST, "");
		ShadowLooper.idleMainLooper();
		SimpleRemoteUtil.getSimpleRemote(activity, "vlc").getPlaylist().getAdapter(activity).drop(0, 1);
		assertEquals("b.mp3", DatabasePlaylist.playlist.get(0).getName());
	}
}
