/*
 * Checks the now-playing home-screen widget end to end. A file of 64,000 zero bytes named
 * NightSong.mp3 is written to a temporary folder and served by a PcServer connected through
 * PlayerTestSupport, and a file/browse request for it is sent. An MPUpdateTask is then run so that
 * the widget's title TextView shows the track name. Finally the widget's play/pause image is
 * clicked, and the test waits for the server to log the matching wmp command. The server field is
 * shared with the @After hook, which stops it.
 */
package com.lorvavik.remote.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import at.lorvavik.remote.R;

import com.lorvavik.mediaplayer.MPUpdateTask;
import com.lorvavik.remote.win.mediaplayer.PlayerTestSupport;
import com.lorvavik.server.util.ServerUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private PcServer server;

	@After
	public void stop() {
		// server stays null if the test fails before connect returns, so this check keeps the hook
		// from throwing over the first failure.
		if (server != null)
			server.stop();
	}

	@Test
	public void nowPlayingWidgetShowsThePcsTrackAndSendsPlayPause() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File root = tmp.newFolder();
		FileOutputStream song = new FileOutputStream(new File(root, "NightSong.mp3"));
		song.write(new byte[64000]);
		song.close();
		server = PlayerTestSupport.connect(ctx, root);
		// The path is the URL-encoded form of C:\NightSong.mp3. Awaiting the server's file/browse
		// entry makes sure the request arrived before the widget is polled.
		ServerUtil.getConnection(ctx).execute("file/browse?path=C%3A%5CNightSong.mp3");
		assertNotNull(PlayerTestSupport.await(server, "file/browse"));

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		int id = widgets.createWidget(Widget.class, R.layout.widget_3x1);
		MPUpdateTask task = new MPUpdateTask(ctx);
		task.executeSafe();
		String title = "";
		// Polls at most 100 times, 50 ms apart, so about 5 s in all. Each round runs the main
		// looper so that widget updates posted by the task are applied, and polling stops early
		// once the title reads NightSong.
		for (int i = 0; i < 100 && !title.equals("NightSong"); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			title = ((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText().toString();
		}
		// Stops the background task before the title is asserted, so it does not keep updating the
		// widget during the button check.
		task.cancel(true);
		assertEquals("NightSong", title);

		View play = widgets.getViewFor(id).findViewById(R.id.imagePlayPause);
		play.performClick();
		assertNotNull(PlayerTestSupport.await(server, "wmp/command/playpause"));
	}
}
