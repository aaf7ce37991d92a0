/*
 * Tests LocalFilemanagerActivity and UploadManagerActivity sending phone files to the PcServer:
 * browsing and favorites, queuing a tapped file and seeing it listed as finished, refusing a file
 * above the size limit, keeping an upload pending when the PC answers 401, and uploading a picture
 * picked in the gallery. The phone's files sit in their own temporary folder with DCIM/photo.jpg
 * (3000 bytes) and big.bin (6 MiB). Uploads are checked under Uploads in the PC's root, and the
 * queue through the pending and uploaded lists of UploadFilesDBAdapter.
 */
package com.lorvavik.remote.win.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lorvavik.file.db.FavDBAdapter;
import com.lorvavik.remote.win.filemanager.local.LocalFilemanager;
import com.lorvavik.remote.win.filemanager.local.LocalFilemanagerActivity;
import com.lorvavik.remote.win.filemanager.upload.FragmentUploadFinished;
import com.lorvavik.remote.win.filemanager.upload.UploadFilesDBAdapter;
import com.lorvavik.remote.win.filemanager.upload.UploadManagerActivity;

import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import pcserver.PcServer;

/**
 * The phone's own file manager and the upload queue, uploading to the PC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends PcFilesTest {

	/**
	 * A temporary folder beside root, so the phone's files and the PC's are apart.
	 */
	private File phone;

	@Before
	public void makePhoneFiles() throws Exception {
		phone = tmp.newFolder("phone");
		write(new File(phone, "DCIM/photo.jpg"), 3000);
		write(new File(phone, "big.bin"), 6 * 1024 * 1024);
	}

	private LocalFilemanagerActivity openLocal(String path) {
		// The folder to open is given as the intent's data Uri, a plain file path here.
		Intent intent = new Intent(app, LocalFilemanagerActivity.class).setData(Uri.parse(path));
		return Robolectric.buildActivity(LocalFilemanagerActivity.class, intent).setup().get();
	}

	private UploadManagerActivity openUploadManager() {
		return Robolectric.buildActivity(UploadManagerActivity.class).setup().get();
	}

	@Test
	public void localFilemanagerBrowsesThePhoneAndKeepsFavorites() throws Exception {
		LocalFilemanagerActivity activity = openLocal(phone.getPath());
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitForEntry(list, "DCIM");
		assertEquals(Arrays.asList("[..]", "DCIM", "big.bin"), names(list));

		menu(list, "DCIM", R.id.action_favorites);
		// Local favorites go to the database named LocalFilemanager.dbName, not to the one kept
		// for each server.
		assertEquals(new File(phone, "DCIM").getPath(), new FavDBAdapter(app, LocalFilemanager.dbName).getFavorites().get(0).getPath());

		tap(list, "DCIM");
		waitForEntry(list, "photo.jpg");
		assertEquals(Arrays.asList("[..]", "photo.jpg"), names(list));
	}

	@Test
	public void queuedFileIsUploadedAndListedAsFinished() throws Exception {
		final LocalFilemanagerActivity local = openLocal(new File(phone, "DCIM").getPath());
		ListView list = (ListView) local.findViewById(R.id.listView);
		// Tapping a file queues it and finishes the activity with RESULT_OK.
		tap(list, "photo.jpg");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return local.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());

		UploadManagerActivity manager = openUploadManager();
		// Opening the upload manager is what sends the queued file; the request line is POST
		// /file/set.
		waitForRequest("POST /file/set");
		final File uploaded = new File(root, "Uploads/photo.jpg");
		final ListView finished = (ListView) finishedFragment(manager).getView().findViewById(R.id.list_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold: the file at its full 3000 bytes and one row in the finished
				// list, as the file can exist while still being written.
				return uploaded.length() == 3000 && finished.getAdapter().getCount() == 1;
			}
		});
		assertTrue(new UploadFilesDBAdapter(app).getPending(app).isEmpty());

		// Tapping a finished upload opens it on the PC.
		finished.performItemClick(finished.getAdapter().getView(0, null, finished), 0, 0);
		waitForRequest("GET /file/browse?path=C:\\Uploads\\photo.jpg");
	}

	/**
	 * The finished list is a child fragment of the manager's first fragment; an AssertionError is
	 * thrown when none is found.
	 */
	private static Fragment finishedFragment(UploadManagerActivity manager) {
		Fragment main = manager.getSupportFragmentManager().getFragments().get(0);
		for (Fragment f : main.getChildFragmentManager().getFragments())
			if (f instanceof FragmentUploadFinished)
				return f;
		throw new AssertionError("no finished list");
	}

	@Test
	public void fileAboveTheLimitIsNotQueuedWithoutPremium() throws Exception {
		LocalFilemanagerActivity local = openLocal(phone.getPath());
		ListView list = (ListView) local.findViewById(R.id.listView);
		tap(list, "big.bin");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().isShowing();
			}
		});
		// Nothing entered the queue; the dialog took the place of the upload.
		assertTrue(new UploadFilesDBAdapter(app).getPending(app).isEmpty());
	}

	@Test
	public void uploadRefusedByThePcStaysPending() throws Exception {
		// A second PcServer that asks for a user name and password; the selected server gives the
		// wrong password.
		PcServer locked = PcServer.start(tmp.newFolder("locked"), "user", "secret");
		try {
			WifiServer server = new WifiServer();
			server.setAddress("127.0.0.1");
			server.setTcp(locked.httpPort());
			server.setUser("user");
			server.setPassword("wrong");
			ServerUtil.select(app, server);
			new UploadFilesDBAdapter(app).createNewUpload(new File(phone, "DCIM/photo.jpg"), "127.0.0.1");

			openUploadManager();
			final PcServer pc = locked;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (String line : pc.received())
						if (line.startsWith("401 POST /file/set"))
							return true;
					return false;
				}
			});
			// Lets the failed result posted to the main looper run before the database is read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(1, new UploadFilesDBAdapter(app).getPending(app).size());
			assertTrue(new UploadFilesDBAdapter(app).getUploaded(app).isEmpty());
		} finally {
			// Stopped here, as stopPc only stops the server of the base class.
			locked.stop();
		}
	}

	@Test
	public void galleryPictureIsUploaded() throws Exception {
		final String path = new File(phone, "DCIM/photo.jpg").getPath();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery's media store: the picked picture is a file on the phone.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				cursor.addRow(new Object[] { path });
				return cursor;
			}

			public boolean onCreate() {
				return true;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		UploadManagerActivity manager = openUploadManager();
		// The button starts a chooser for a result; receiveResult then hands back the picked Uri
		// as if the user had chosen it.
		manager.findViewById(R.id.button_select_image).performClick();
		Intent chooser = shadowOf(manager).getNextStartedActivityForResult().intent;
		shadowOf(manager).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		waitForRequest("POST /file/set");
		final File uploaded = new File(root, "Uploads/photo.jpg");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the copy on the PC has all 3000 bytes.
				return uploaded.length() == 3000;
			}
		});
	}
}
