package com.lorvavik.remote.win.mediaplayer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;

import com.lorvavik.remote.voice.VoiceCmdDBAdapter;
import com.lorvavik.remote.voice.util.Voice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import pcserver.PcServer;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aRecognisedPhraseRunsItsPlayerCommand() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PcServer server = PlayerTestSupport.connect(app, tmp.newFolder());
		try {
			new VoiceCmdDBAdapter(app).addText("com.lorvavik.remote.win.mediaplayer.action.VOLUME_UP", "louder");
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("remote_layout", "1").commit();
			MediaPlayerActivity a = Robolectric.buildActivity(MediaPlayerActivity.class,
					new Intent(app, MediaPlayerActivity.class).putExtra("mediaplayer", "vlc")).setup().get();
			// What the remote's voice item runs (the activity's own voice item, typing to the PC,
			// takes the menu id first).
			Voice.singleVoiceRecognition(a);
			Bundle b = new Bundle();
			b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("louder")));
			shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
			ShadowLooper.idleMainLooper();
			assertNotNull(PlayerTestSupport.await(server, "vlc?command=volup"));
		} finally {
			server.stop();
		}
	}
}
