/*
 * Starts a local PcServer with user "u" and password "p" for each test, then loads one URL into an
 * ImageView twice: the first load must send the URL's user to the server, and the second, after
 * clearAllCache, must bring the image without a new request, so it comes from a cache that
 * clearAllCache leaves in place.
 */
package com.lorvavik.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pcserver.PcServer;

/**
 * Images from the PC server: sent with the URL's user and password, kept in the disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFetcherUtilTest {

	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private PcServer pc;
	private Application app;

	@Before
	public void setUp() throws Exception {
		pc = PcServer.start(root.getRoot(), "u", "p");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		pc.stop();
	}

	private ImageView load(String url) throws InterruptedException {
		ImageView iv = new ImageView(app);
		ImageFetcherUtil.loadImage(url, iv, "test", 0);
		// Polls up to 100 times, sleeping 50 ms then idling the main looper so work posted back to
		// it, such as setting the drawable, can run; after about five seconds it returns the view
		// as it is.
		for (int i = 0; i < 100 && iv.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return iv;
	}

	@Test
	public void loadsWithBasicAuthAndReadsTheDiskCacheNextTime() throws Exception {
		String url = "http://u:p@127.0.0.1:" + pc.httpPort() + "/tasks/icon/1";
		assertTrue(load(url).getDrawable() instanceof BitmapDrawable);
		assertTrue(pc.received().contains("GET /tasks/icon/1 user=u"));

		ImageFetcherUtil.clearAllCache(app);
		assertTrue(load(url).getDrawable() instanceof BitmapDrawable);
		int gets = 0;
		for (String line : pc.received())
			if (line.startsWith("GET /tasks/icon/1"))
				gets++;
		assertEquals(1, gets);
	}
}
