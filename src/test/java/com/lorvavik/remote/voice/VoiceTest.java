/*
 * Drives VoiceManagement with Robolectric's speech recogniser: speak hands a phrase to the latest
 * recogniser as its results, and the test checks that picking a command for that phrase stores it
 * in the voice command database.
 */
package com.lorvavik.remote.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.ListView;

import at.lorvavik.remote.R;

import com.lorvavik.remote.voice.util.Voice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	public static void speak(String phrase) {
		Bundle b = new Bundle();
		// The bundle carries the phrase under RESULTS_RECOGNITION as a one-item list, the form a
		// recogniser delivers; idling the main looper then runs what the listener posts.
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(phrase)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aCommandAssignedToARecognisedPhraseIsStored() {
		VoiceManagement vm = Robolectric.buildActivity(VoiceManagement.class).setup().get();
		Voice.singleVoiceRecognition(vm);
		speak("louder");
		vm.update();
		ListView lv = (ListView) vm.findViewById(R.id.listView);
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String[] cmds = vm.getResources().getStringArray(R.array.voice_cmds);
		// The command's index is looked up in voice_cmds instead of fixed, since the dialog's
		// items are expected to follow that array's order.
		int volumeUp = Arrays.asList(cmds).indexOf("com.lorvavik.remote.win.mediaplayer.action.VOLUME_UP");
		shadowOf(dialog).clickOnItem(volumeUp);
		assertEquals(cmds[volumeUp], new VoiceCmdDBAdapter(vm).getCommand("louder"));
	}
}
