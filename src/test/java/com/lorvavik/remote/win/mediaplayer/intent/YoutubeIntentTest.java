/*
 * Checks YoutubeIntentActivity, which an ACTION_VIEW YouTube link resolves to. For a watch link it
 * queues the video on the PC with a tasks/add request and then starts MediaPlayerActivity with the
 * youtube player. A link without a video queues nothing but still opens that remote. Each test
 * starts its own server and stops it in finally.
 */
package com.lorvavik.remote.win.mediaplayer.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lorvavik.remote.win.mediaplayer.MediaPlayerActivity;
import com.lorvavik.remote.win.mediaplayer.PlayerTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
public class YoutubeIntentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aSharedYoutubeLinkOpensOnThePcAndTheYoutubeRemoteOpens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PcServer server = PlayerTestSupport.connect(app, tmp.newFolder());
		try {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=abc123&t=10"));
			// The app's intent filters must route this link to YoutubeIntentActivity.
			assertEquals(YoutubeIntentActivity.class.getName(),
					app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
			YoutubeIntentActivity a = Robolectric.buildActivity(YoutubeIntentActivity.class, view).setup().get();
			// The expected path ends with the id and a space. A request line reads "GET /path
			// HTTP/1.1", so the match fails if anything, such as the &t=10 parameter, follows the
			// id.
			assertNotNull(PlayerTestSupport.await(server, "tasks/add/https://www.youtube.com/watch?v=abc123 "));
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(MediaPlayerActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("youtube", next.getStringExtra("mediaplayer"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aYoutubeLinkWithoutAVideoQueuesNoTask() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PcServer server = PlayerTestSupport.connect(app, tmp.newFolder());
		try {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC123"));
			YoutubeIntentActivity a = Robolectric.buildActivity(YoutubeIntentActivity.class, view).setup().get();
			// assertNull passes only after all 50 of await's rounds find no tasks/add request.
			assertNull(PlayerTestSupport.await(server, "tasks/add"));
			assertEquals("youtube", shadowOf(a).getNextStartedActivity().getStringExtra("mediaplayer"));
		} finally {
			server.stop();
		}
	}
}
