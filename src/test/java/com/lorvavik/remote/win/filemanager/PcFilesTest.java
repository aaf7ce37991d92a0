/*
 * Base of the file manager tests: before each test it makes a fresh temporary folder, starts a
 * PcServer on it and selects a WifiServer on loopback that points at the server's HTTP and UDP
 * ports; after each test it stops the server. Subclasses drive the activities through the helpers,
 * which wait on the main looper for list entries, logged requests and dialogs, tap rows and pick
 * items of a row's popup menu. Work done in the background only shows once the main looper runs,
 * so each check on the UI goes through waitFor, dialog() or nextStarted, which all idle it first.
 */
package com.lorvavik.remote.win.filemanager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.robolectric.RuntimeEnvironment;

import com.lorvavik.file.impl.ListAdapter;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pcserver.PcServer;

/**
 * Shared set-up of the file manager tests: the PC stand-in serves a folder made for the test (as
 * drive C:) and is the current server.
 */
public abstract class PcFilesTest {

	/**
	 * The rule deletes the folder and everything made in it after each test, so subclasses can
	 * take further folders from it too.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File root;
	protected PcServer pc;
	/**
	 * Read once for each test instance, when the test class is created.
	 */
	protected Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startPc() throws Exception {
		root = tmp.newFolder("pc");
		// Null where UploadTest passes a user name and a password.
		pc = PcServer.start(root, null, null);
		WifiServer server = new WifiServer();
		server.setName("PC");
		server.setAddress("127.0.0.1");
		// The server's TCP port is its HTTP port.
		server.setTcp(pc.httpPort());
		server.setUdp(pc.udpPort());
		ServerUtil.select(app, server);
	}

	@After
	public void stopPc() {
		pc.stop();
	}

	/**
	 * Creates any missing parent folders and fills the file with size zero bytes; returns the file
	 * so a call can be nested in others.
	 */
	protected static File write(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	/**
	 * Runs the main looper until the condition holds (background tasks post their results there).
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline. Each round first advances the main looper by 20 ms, so that results
		// already posted are handled before the condition is checked; it then sleeps 20 ms of real
		// time so that the background threads can go on.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Waits for the PC stand-in to log a request starting with the given line.
	 */
	protected void waitForRequest(final String line) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Prefix match, so a request line that goes on past the expected text still
				// counts.
				for (String received : pc.received())
					if (received.startsWith(line))
						return true;
				return false;
			}
		});
	}

	/**
	 * Reads names through the adapter alone, so it serves a GridView as well as a ListView; it
	 * casts to the file library's ListAdapter, and any other adapter would fail with a
	 * ClassCastException.
	 */
	protected static List<String> names(AbsListView view) {
		List<String> names = new ArrayList<String>();
		Adapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((ListAdapter) adapter).getItem(i).getName());
		return names;
	}

	protected static void waitForEntry(final AbsListView view, final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(view).contains(name);
			}
		});
	}

	protected static void tap(AbsListView view, String name) throws Exception {
		waitForEntry(view, name);
		// indexOf takes the first match if two rows have the same name.
		int pos = names(view).indexOf(name);
		// A fresh row view is built for the click, and the position also serves as the item id.
		view.performItemClick(view.getAdapter().getView(pos, null, view), pos, pos);
	}

	/**
	 * Picks the item of the entry's "more" menu.
	 */
	protected static void menu(AbsListView view, String name, int itemId) throws Exception {
		waitForEntry(view, name);
		int pos = names(view).indexOf(name);
		// The row's "more" button opens a popup; the latest popup is then taken and its listener
		// is called with the menu item directly, without showing the menu.
		view.getAdapter().getView(pos, null, view).findViewById(com.lorvavik.file.R.id.more).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	protected static AlertDialog dialog() {
		// Idling first lets a dialog posted from a background result exist; the result is null
		// when no dialog has been shown since the last reset.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Types into the latest dialog's text field and confirms.
	 */
	protected static void confirm(String text) {
		AlertDialog d = dialog();
		// Null skips typing, for dialogs that only ask for confirmation, such as paste and delete.
		if (text != null)
			((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	protected static Intent nextStarted(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the intent off the queue of started activities, so two calls need two starts.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}
}
