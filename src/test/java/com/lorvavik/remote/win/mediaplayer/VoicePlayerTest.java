/*
 * Checks, once for each theme, that the voice menu item listens and runs the command stored for a
 * spoken phrase. "louder" is stored for the VOLUME_UP action, VoiceTest.speak supplies it, and the
 * activity must send vlc?command=volup. Each run starts its own server and stops it in finally,
 * because this class has no @After.
 */
package com.lorvavik.remote.win.mediaplayer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lorvavik.remote.voice.VoiceCmdDBAdapter;
import com.lorvavik.remote.voice.VoiceTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theClassicPlayersVoiceItemRunsThePhrasesCommand() throws Exception {
		voiceItemRunsThePhrasesCommand("1");
	}

	@Test
	public void theCirclePlayersVoiceItemRunsThePhrasesCommand() throws Exception {
		voiceItemRunsThePhrasesCommand("0");
	}

	/**
	 * theme is the remote_layout value: "1" for classic and "0" for the circle.
	 */
	private void voiceItemRunsThePhrasesCommand(String theme) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PcServer server = PlayerTestSupport.connect(app, tmp.newFolder());
		try {
			// The phrase is stored before the activity is built.
			new VoiceCmdDBAdapter(app).addText("com.lorvavik.remote.win.mediaplayer.action.VOLUME_UP", "louder");
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("remote_layout", theme)
					.putInt("tutorial_player_remote", 1).putBoolean("vc_active", true).commit();
			MediaPlayerActivity a = Robolectric.buildActivity(MediaPlayerActivity.class,
					new Intent(app, MediaPlayerActivity.class).putExtra("mediaplayer", "vlc")).setup().get();
			shadowOf(a).clickMenuItem(R.id.action_voice);
			VoiceTest.speak("louder");
			assertNotNull(PlayerTestSupport.await(server, "vlc?command=volup"));
		} finally {
			server.stop();
		}
	}
}
