/*
 * Passes each recognition's candidate matches to Voice.mp's parseCommand when both exist, then
 * starts recognition again if Voice.SPEAK is set. An error restarts it the same way, and every
 * other callback does nothing.
 */
package at.lorvavik.voice;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.List;

/** Continuous recognition: each result goes to the player as a command, then it listens again while speaking is on. */
public class VoiceListener implements RecognitionListener {

	@Override
	public void onResults(Bundle results) {
		List<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (matches != null && Voice.mp != null) Voice.mp.parseCommand(matches);
		relisten();
	}

	@Override
	public void onError(int error) {
		relisten();
	}

	/**
	 * Clearing Voice.SPEAK is the only thing here that ends the loop, because both results and
	 * errors otherwise start a new recognition.
	 */
	private void relisten() {
		if (Voice.SPEAK) Voice.startVoiceRecognitionActivity();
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
}
