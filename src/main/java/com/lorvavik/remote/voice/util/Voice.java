package com.lorvavik.remote.voice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import at.lorvavik.remote.R;

import com.lorvavik.remote.voice.VoiceCmdAdapter;
import com.lorvavik.remote.voice.VoiceCmdDBAdapter;
import com.lorvavik.util.toast.Toaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Voice commands for the remotes. A recognised phrase is looked up among the stored phrases; when
 * it stands for one of the voice_cmds, that command is broadcast on voice_action as the remotes'
 * "cmd". Every phrase is kept in the recent list, where a command can be assigned to it.
 * Recognition runs once (single) or again after each result until stopped (multiple).
 */
public class Voice {

	private static SpeechRecognizer recognizer;
	private static boolean speaking = false;

	public static boolean isSpeaking() {
		return speaking;
	}

	/**
	 * The remotes' voice item. The default is single recognition. Otherwise each press toggles
	 * continuous recognition, and the menu is rebuilt to match.
	 */
	public static void onVoiceItem(Activity activity) {
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("vc_single_active", true)) {
			singleVoiceRecognition(activity);
		} else {
			if (isSpeaking()) {
				stopMultipleVoice(activity);
			} else {
				startMultipleVoice(activity);
			}
			activity.invalidateOptionsMenu();
		}
	}

	public static void singleVoiceRecognition(Activity activity) {
		stopMultipleVoice(activity);
		listen(activity, false);
	}

	public static void startMultipleVoice(Activity activity) {
		speaking = true;
		listen(activity, true);
	}

	public static void stopMultipleVoice(Activity activity) {
		speaking = false;
		if (recognizer != null) {
			recognizer.cancel();
			recognizer.destroy();
			recognizer = null;
		}
	}

	private static void listen(final Activity activity, final boolean again) {
		if (recognizer != null)
			recognizer.destroy();
		recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if (matches != null)
					handle(activity, matches);
				restart();
			}

			@Override
			public void onError(int error) {
				if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
					restart();
				} else if (again && speaking) {
					stopMultipleVoice(activity);
					activity.invalidateOptionsMenu();
				}
			}

			private void restart() {
				if (again && speaking)
					listen(activity, true);
			}

			@Override
			public void onReadyForSpeech(Bundle params) {
			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		recognizer.startListening(intent);
	}

	/**
	 * Runs the command of the first candidate phrase that has one; returns it, or null.
	 */
	public static String handle(Context context, List<String> matches) {
		if (matches.isEmpty())
			return null;
		VoiceCmdAdapter.add(matches.get(0));
		List<String> cmds = Arrays.asList(context.getResources().getStringArray(R.array.voice_cmds));
		VoiceCmdDBAdapter db = new VoiceCmdDBAdapter(context);
		for (String phrase : matches) {
			String cmd = db.getCommand(phrase);
			if (cmds.contains(cmd)) {
				Intent intent = new Intent(context.getString(R.string.voice_action));
				intent.putExtra("cmd", cmd);
				context.sendBroadcast(intent);
				return cmd;
			}
		}
		Toaster.toast(context, String.format(context.getString(R.string.voice_unknown), matches.get(0)));
		return null;
	}
}
