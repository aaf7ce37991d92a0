/*
 * Checks that RemoteViewActivity keeps fetching the PC's screen and shows it, and turns touches
 * into PC input, against a server that InputTests.startServer starts per test. frames counts
 * screenshot requests in the server log, so the test can wait for a second fetch as proof of
 * refreshing. Then a tap, a drag and a pinch are each matched to the request they cause.
 */
package com.lorvavik.remote.win.input.remoteview;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.lorvavik.win.base.InputTests.touch;
import static com.lorvavik.win.base.InputTests.touch2;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lorvavik.remote.win.input.R;
import com.lorvavik.win.base.InputTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pcserver.PcServer;

/** The PC screen is shown and refreshed; touches move and click, a pinch zooms. */
@RunWith(RobolectricTestRunner.class)
public class RemoteViewActivityTest {
	private PcServer server;

	@Before
	public void setUp() throws Exception {
		server = InputTests.startServer(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void expect(String prefix) throws InterruptedException {
		assertNotNull(prefix + " not in " + server.received(), server.awaitReceived(prefix, 5000));
	}

	/**
	 * Only lines starting with "GET /pc/screenshot" are counted, so other requests do not add
	 * frames.
	 */
	private int frames() {
		int n = 0;
		for (String s : server.received())
			if (s.startsWith("GET /pc/screenshot"))
				n++;
		return n;
	}

	@Test
	public void showsScreenAndSendsTouches() throws Exception {
		RemoteViewActivity a = Robolectric.buildActivity(RemoteViewActivity.class).setup().get();
		ImageView iv = (ImageView) a.findViewById(R.id.imageView);
		// The loop waits at most 100 rounds of 50 ms, about 5 seconds. It idles the main looper
		// each round so that posted image updates reach the view.
		for (int i = 0; i < 100 && (iv.getDrawable() == null || frames() < 2); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() > 0);
		assertTrue(frames() >= 2);
		// The first capture is requested at 1920x1200.
		expect("GET /pc/screenshot?width=1920&height=1200");

		touch(iv, ACTION_DOWN, 50, 50);
		touch(iv, ACTION_UP, 50, 50);
		expect("GET /mouse?button=left&pressed=true");
		expect("GET /mouse?button=left&pressed=false");

		touch(iv, ACTION_DOWN, 200, 200);
		touch(iv, ACTION_MOVE, 230, 210);
		touch(iv, ACTION_UP, 230, 210);
		// A drag goes out as a UDP message that the server logs with the prefix "UDP move;".
		expect("UDP move;");

		touch(iv, ACTION_DOWN, 10, 100);
		touch2(iv, ACTION_POINTER_DOWN, 10, 100, 60, 100);
		touch2(iv, ACTION_MOVE, 10, 100, 200, 100);
		touch(iv, ACTION_UP, 10, 100);
		// After the pinch, both sides of the requested capture shrink by the same ratio: 1881/1920
		// is about 0.980 and 1176/1200 is 0.98.
		expect("GET /pc/screenshot?width=1881&height=1176");
	}
}
