/*
 * Checks WMPMediaPlayerActivity against the loopback server. A file named Evening.mp3 is written
 * into the server's root and browsed before the activity starts. The activity must then show the
 * polled title and total time and ask for the cover picture. Each transport button, two of the
 * extra buttons and the DVD pad must each send their own request. stop pauses the controller and
 * then stops the server.
 */
package com.lorvavik.remote.win.mediaplayer.video.wmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvavik.remote.theme.classic.view.DVDView;
import com.lorvavik.remote.win.mediaplayer.PlayerTestSupport;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.server.util.ServerUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WMPMediaPlayerActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PcServer server;
	private ActivityController<WMPMediaPlayerActivity> controller;

	@After
	public void stop() {
		controller.pause();
		server.stop();
	}

	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void thePolledStatusIsShownAndEveryControlReachesThePc() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File root = tmp.newFolder();
		// 160000 zero bytes under this name. The title "Evening" and the total of 00:10 asserted
		// below come from this file.
		FileOutputStream track = new FileOutputStream(new File(root, "Evening.mp3"));
		track.write(new byte[160000]);
		track.close();
		server = PlayerTestSupport.connect(app, root);
		// The browse request is awaited, so it has reached the server before the activity is
		// built.
		ServerUtil.getConnection(app).execute("file/browse?path=C%3A%5CEvening.mp3");
		assertNotNull(PlayerTestSupport.await(server, "file/browse"));
		// Writes 2 to wmp_tutorial before the activity is built.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("wmp_tutorial", 2).commit();

		controller = Robolectric.buildActivity(WMPMediaPlayerActivity.class).setup();
		WMPMediaPlayerActivity a = controller.get();
		TextView title = (TextView) a.findViewById(R.id.title);
		// Polls up to 100 rounds of 50 ms, about 5 s, idling the looper so the polled status can
		// update the title view.
		for (int i = 0; i < 100 && !"Evening".equals(title.getText().toString()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Evening", title.getText().toString());
		assertEquals("Evening", a.getActionBar().getTitle());
		assertEquals("00:10", ((TextView) a.findViewById(R.id.textProgressTotal)).getText().toString());
		// The cover picture is requested with the track title as its id.
		assertNotNull(PlayerTestSupport.await(server, "wmp/status/pic?id=Evening"));

		a.findViewById(R.id.imagePlayPause).performClick();
		assertNotNull(PlayerTestSupport.await(server, "wmp/command/playpause"));
		a.findViewById(R.id.imageNext).performClick();
		assertNotNull(PlayerTestSupport.await(server, "wmp/command/next"));
		a.findViewById(R.id.imagePrev).performClick();
		assertNotNull(PlayerTestSupport.await(server, "wmp/command/prev"));
		a.findViewById(R.id.imageStop).performClick();
		assertNotNull(PlayerTestSupport.await(server, "wmp/command/stop"));
		// the extra buttons: fullscreen, jump back/forward, audio, repeat, shuffle, mute, start
		ViewGroup extras = (ViewGroup) a.findViewById(R.id.extra_container);
		// Counting from 0 in the list above, child 6 is mute and child 5 is shuffle.
		extras.getChildAt(6).performClick();
		assertNotNull(PlayerTestSupport.await(server, "wmp/command/mute"));
		extras.getChildAt(5).performClick();
		assertNotNull(PlayerTestSupport.await(server, "wmp/command/shuffle"));

		DVDView dvd = (DVDView) a.findViewById(R.id.dvd);
		float cx = dvd.getWidth() / 2f, cy = dvd.getHeight() / 2f;
		// r is 80% of half the pad's smaller side, so a tap r to the right of the centre sends
		// wmp/dvd/right.
		float r = Math.min(dvd.getWidth(), dvd.getHeight()) / 2f * 0.8f;
		touch(dvd, MotionEvent.ACTION_DOWN, cx + r, cy);
		touch(dvd, MotionEvent.ACTION_UP, cx + r, cy);
		assertNotNull(PlayerTestSupport.await(server, "wmp/dvd/right"));
		touch(dvd, MotionEvent.ACTION_DOWN, cx, cy);
		// A long click at the centre opens a list dialog, and its item 2 must send wmp/dvd/title.
		dvd.performLongClick();
		touch(dvd, MotionEvent.ACTION_UP, cx, cy);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		assertNotNull(PlayerTestSupport.await(server, "wmp/dvd/title"));
	}
}
