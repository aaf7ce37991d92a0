package at.lorvavik.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;

import java.util.List;

/**
 * Helper class for voice recognition
 *
 */
public class Voice {

	/**
	 * Request code for the one-shot recognizer activity; onActivityResult in the calling activity
	 * matches it to pick out the recognition result.
	 */
	public static int VOICE_RECOGNITION_REQUEST_CODE = 234;
	public static boolean SPEAK = false;
	protected static AbstractMediaPlayer mp;
	private static SpeechRecognizer sr;


	/**
	 * starts the continuous voice recognition with a SpeechRecognizer.
	 */
	static public void startVoiceRecognitionActivity(Context context, AbstractMediaPlayer mp) {
		// The player is kept statically, so a later start replaces the one that receives
		// recognized commands.
		Voice.mp = mp;
		if (sr != null) {
			sr.destroy();
		}
		sr = SpeechRecognizer.createSpeechRecognizer(context);
		sr.setRecognitionListener(new VoiceListener());
		// The recognizer must exist and have its listener before listening starts.
		startVoiceRecognitionActivity();
		// Set the speak flag to true, so that recognized commands are handled
		setSpeak(true);
	}

	/**
	 * starts the voice recognizing activity.
	 */
	protected static void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
				"voice.recognition.test");
		// Asks the recognizer for at most five candidate transcriptions.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		sr.startListening(intent);
		
	}

	/**
	 * stops the voice recognition activity
	 */
	public static void stopVoiceRecognitionActivity() {
		// Null when continuous recognition was never started.
		if(sr!=null){
			sr.stopListening();
			sr.destroy();
			sr = null;
		}
		setSpeak(false);
	}
	
	/**
	 * Sets the flag which decides if recognized commands are handled.
	 * 
	 * @param val
	 */
	private static void setSpeak(boolean val){
		if(SPEAK!=val){
			SPEAK=val;
		}
	}

	/**
	 * The context is cast to Activity, so it must be one; the result returns with
	 * VOICE_RECOGNITION_REQUEST_CODE.
	 */
	static public void singleVoiceRecognition(Context context){
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
		((Activity) context).startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}
	
	
	/**
	 * Handle the results from the voice recognition activity.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data, AbstractMediaPlayer mp) {
		List<String> matches = data
				.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		StringBuilder sb = new StringBuilder();
		for (String m : matches) {
			sb.append(m + ", ");
		}
		// All candidates go to the player, not only the best one.
		mp.parseCommand(matches);
	}
}
