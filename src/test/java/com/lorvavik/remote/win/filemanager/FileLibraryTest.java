/*
 * Checks two rules of the file library under Robolectric: SimpleFile picks its small and big icons
 * from the extension of the path, ignoring case, unless it is a folder. Favorites made through
 * FavDBAdapter without a name are kept for each selected server, while those under "phone" are
 * seen whatever server is selected.
 */
package com.lorvavik.remote.win.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvavik.file.db.FavDBAdapter;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the file library that the file managers rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLibraryTest {

	@Test
	public void iconFollowsTheExtensionOfTheFileName() {
		// An upper-case extension after backslash separators is still expected to give the image
		// icon.
		assertEquals(R.drawable.ic_action_fm_image, new SimpleFile("", "C:\\Pics\\Photo.JPG", false).getIcon());
		// getIconBig draws from the 72 set of drawables; the mixed-case ".Mp3" is expected to map
		// to audio there too.
		assertEquals(R.drawable.ic_72_action_fm_audio, new SimpleFile("", "C:\\song.Mp3", false).getIconBig());
		// Forward-slash paths are read the same way as Windows paths.
		assertEquals(R.drawable.ic_action_fm_video, new SimpleFile("", "/sdcard/clip.mkv", false).getIcon());
		// A dot in a folder name is no extension; a folder gets the folder icon.
		assertEquals(R.drawable.ic_action_fm_document, new SimpleFile("", "C:\\a.mp3\\readme", false).getIcon());
		// The folder flag wins over the ".jpg" extension.
		assertEquals(R.drawable.ic_action_file_folder, new SimpleFile("", "C:\\a.jpg", true).getIcon());
	}

	@Test
	public void pcFavoritesBelongToTheirServerPhoneFavoritesDoNot() {
		Application app = RuntimeEnvironment.getApplication();
		SimpleFile music = new SimpleFile("Music", "C:\\Music", true);
		select(app, "10.0.0.1");
		assertTrue(new FavDBAdapter(app).toggle(music));
		new FavDBAdapter(app, "phone").toggle(music);

		select(app, "10.0.0.2");
		// With another server selected, the favorite is no longer seen by the adapter without a
		// name, but the "phone" one still sees it.
		assertFalse(new FavDBAdapter(app).isAvailable(music));
		assertTrue(new FavDBAdapter(app, "phone").isAvailable(music));

		select(app, "10.0.0.1");
		assertEquals("C:\\Music", new FavDBAdapter(app).getFavorites().get(0).getPath());
		assertFalse(new FavDBAdapter(app).toggle(music));
		assertTrue(new FavDBAdapter(app).getFavorites().isEmpty());
	}

	/**
	 * Only the address is set; ServerUtil.select makes this server the current one for every
	 * adapter opened afterwards.
	 */
	private static void select(Application app, String address) {
		WifiServer server = new WifiServer();
		server.setAddress(address);
		ServerUtil.select(app, server);
	}
}
