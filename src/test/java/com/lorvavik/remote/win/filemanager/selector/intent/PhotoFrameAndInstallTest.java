/*
 * Runs Robolectric tests that open files served over HTTP by the PC server inherited from
 * PcFilesTest, along with its root folder, app and the waitFor, waitForRequest, tap, dialog,
 * nextStarted and write helpers. view builds an ACTION_VIEW intent for a loopback /file/get URL,
 * and openPhotoFrame lays out a Pics folder and opens PhotoFrameActivity on one picture in it. The
 * install tests zip the /custom/remote.xml resource, hand the zip to InstallCustomRemote and
 * confirm its dialog. They then look up the new home tile by the "key" extra of the started intent
 * and check its files.
 */
package com.lorvavik.remote.win.filemanager.selector.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.remote.win.custom.CustomRemoteActivity;
import com.lorvavik.remote.win.filemanager.PcFilesTest;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.SimpleFilemanagerActivity;
import com.lorvavik.remote.win.filemanager.selector.ActivityAdapter;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import pcserver.PcServer;

/**
 * PC files opened through the app's VIEW filters: pictures in the photo frame, a custom remote
 * installed from a zip.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFrameAndInstallTest extends PcFilesTest {

	/**
	 * The Windows path is URL-encoded, so "C:\Pics\b.jpg" travels as "C%3A%5CPics%5Cb.jpg". The
	 * request assertions match the decoded form the server logs.
	 */
	private Intent view(String winPath, String type) throws Exception {
		String url = "http://127.0.0.1:" + pc.httpPort() + "/file/get?path=" + java.net.URLEncoder.encode(winPath, "UTF-8");
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type);
	}

	private PhotoFrameActivity openPhotoFrame() throws Exception {
		// Two 40x30 pictures and one text file go in the same folder, so the frame's count shows
		// whether non-images are skipped.
		new File(root, "Pics").mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(root, "Pics/a.png"));
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(root, "Pics/b.jpg"));
		write(new File(root, "Pics/notes.txt"), 10);
		// The frame is opened on b.jpg, the second of the two pictures, and the tests check that
		// the pager starts on it.
		Intent intent = view("C:\\Pics\\b.jpg", "image/jpeg").setClass(app, PhotoFrameActivity.class);
		return Robolectric.buildActivity(PhotoFrameActivity.class, intent).setup().get();
	}

	@Test
	public void photoFrameShowsThePcsPictures() throws Exception {
		PhotoFrameActivity activity = openPhotoFrame();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		// notes.txt is left out, so only the two images count.
		assertEquals(2, pager.getAdapter().getCount());
		// Index 1 is b.jpg, so the pager opens on the picture from the intent and a.png comes
		// before it.
		assertEquals(1, pager.getCurrentItem());
		// Besides listing the folder, the frame downloads the opened picture through the file API.
		waitForRequest("GET /file/get?path=C:\\Pics\\b.jpg");
	}

	@Test
	@Config(shadows = ShadowWallpaper.class)
	public void pictureIsSetAsWallpaper() throws Exception {
		PhotoFrameActivity activity = openPhotoFrame();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		// The fragment's menu handler is called directly with a fake item instead of going through
		// an action bar.
		activity.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.action_set_as_wallpaper));
		// The wallpaper is set off the main thread, so the test polls the field that
		// ShadowWallpaper fills in setStream.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowWallpaper.wallpaper != null;
			}
		});
		// Both generated pictures are 40 pixels wide, so the width shows that a decoded image from
		// the PC reached the wallpaper call.
		assertEquals(40, ShadowWallpaper.wallpaper.getWidth());
	}

	@Test
	public void remoteZipFromThePcBecomesATile() throws Exception {
		// The archive holds a single remote.xml entry at its top level. readAllBytes needs Java 9
		// or later.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "Media.remote.zip")));
		zip.putNextEntry(new ZipEntry("remote.xml"));
		InputStream xml = getClass().getResourceAsStream("/custom/remote.xml");
		zip.write(xml.readAllBytes());
		xml.close();
		zip.close();

		// Tapped in the PC file manager, the zip is handed to the app picked in the chooser.
		SimpleFilemanagerActivity fm = Robolectric.buildActivity(SimpleFilemanagerActivity.class,
				new Intent(app, SimpleFilemanagerActivity.class).setData(Uri.parse("C:%5C"))).setup().get();
		// The file manager is opened on the drive root, since "C:%5C" decodes to C:\, and the
		// zip's row is tapped by its name.
		tap((ListView) fm.findViewById(R.id.listView), "Media.remote.zip");
		ExpandableListView apps = (ExpandableListView) shadowOf(dialog()).getView();
		ActivityAdapter chooser = (ActivityAdapter) apps.getExpandableListAdapter();
		int child = 0;
		// Group 0 of the chooser is scanned for the InstallCustomRemote entry. The loop has no
		// bound of its own.
		while (!chooser.getChild(0, child).getClazz().equals(InstallCustomRemote.class.getName()))
			child++;
		// The packed group and child position is turned into the flat row index that
		// performItemClick takes.
		int row = apps.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
		apps.performItemClick(null, row, 0);
		apps.performItemClick(null, row, 0);
		// The intent the file manager started after the chooser is the one InstallCustomRemote
		// receives.
		final InstallCustomRemote activity = Robolectric.buildActivity(InstallCustomRemote.class, nextStarted(fm)).setup().get();
		// The wait ends only when a shown dialog that is not a ProgressDialog has a positive
		// button. That is the confirmation after the download, not the progress box before it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
						&& dialog().isShowing() && !(dialog() instanceof android.app.ProgressDialog);
			}
		});
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming both starts CustomRemoteActivity and finishes the installer.
		Intent open = nextStarted(activity);
		assertEquals(CustomRemoteActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The tile's database key arrives as the "key" extra. -1 is only the fallback when the
		// extra is missing.
		HomeItem tile = new HSDBAdapter(app).getHomeItemPublic(open.getIntExtra("key", -1));
		// The tile takes its name from the zip's file name without ".remote.zip":
		// "Media.remote.zip" gives "Media".
		assertEquals("Media", tile.getName());
		assertTrue(new File(FileUtil.getHomeScreenPath(app, tile), "remote.xml").exists());
	}

	@Test
	public void pictureLinkOutsideThePcOpens() throws Exception {
		// This URL is not a /file/get request, so only the screen's layout is checked; no download
		// is awaited.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://127.0.0.1:" + pc.httpPort() + "/b.jpg"), "image/jpeg");
		PhotoFrameActivity activity = Robolectric.buildActivity(PhotoFrameActivity.class, intent.setClass(app, PhotoFrameActivity.class)).setup().get();
		assertNotNull(activity.findViewById(R.id.viewpager));
	}

	@Test
	public void photoFrameLoadsFromAPcWhosePasswordHasAnAtAndASpace() throws Exception {
		// The server is restarted with a password holding '@' and a space, and a WifiServer with
		// the same user and password is selected for the app.
		pc.stop();
		pc = PcServer.start(root, "me", "p@ss w");
		WifiServer server = new WifiServer();
		server.setAddress("127.0.0.1");
		server.setTcp(pc.httpPort());
		server.setUser("me");
		server.setPassword("p@ss w");
		ServerUtil.select(app, server);
		openPhotoFrame();
		// The expected log line carries user=me, so the request reached the server as that user.
		waitForRequest("GET /file/get?path=C:\\Pics\\b.jpg user=me");
	}

	@Test
	public void remoteZipKeepsTheImagesOfItsSubfolder() throws Exception {
		// Besides remote.xml, this zip has a nested images/key.png entry of 100 zero bytes.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "Keys.remote.zip")));
		zip.putNextEntry(new ZipEntry("remote.xml"));
		InputStream xml = getClass().getResourceAsStream("/custom/remote.xml");
		zip.write(xml.readAllBytes());
		xml.close();
		zip.putNextEntry(new ZipEntry("images/key.png"));
		zip.write(new byte[100]);
		zip.close();

		// Here the installer gets the view intent directly, with no file manager or chooser in
		// between.
		final InstallCustomRemote activity = Robolectric.buildActivity(InstallCustomRemote.class,
				view("C:\\Keys.remote.zip", "application/zip")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
						&& dialog().isShowing() && !(dialog() instanceof android.app.ProgressDialog);
			}
		});
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		HomeItem tile = new HSDBAdapter(app).getHomeItemPublic(nextStarted(activity).getIntExtra("key", -1));
		// The nested entry must keep its folder under the tile's home-screen path.
		assertTrue(new File(FileUtil.getHomeScreenPath(app, tile), "images/key.png").isFile());
	}
}
