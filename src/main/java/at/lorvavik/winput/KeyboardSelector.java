/*
 * Static helpers that an input activity hands its keyboard events and speech results to. Depending
 * on the "kbrd_select" preference, or on a choice from a picker dialog, it toggles the soft
 * keyboard, opens a dialog that sends typed text, or starts speech recognition. Hardware keys are
 * forwarded to the server through Connection and KeyboardConnector. The static flags QUICK and
 * RETURN are set before recognition starts and are read later in onActivityResult, so the host
 * Activity must forward its result here. BACK links onKeyDown, onKeyLongPress and onKeyUp, so that
 * BACK and MENU act only when their key went down in this activity.
 */
package at.lorvavik.winput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.input.keyboard.KeyboardConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

public class KeyboardSelector {
	/**
	 * onActivityResult compares against this code to recognize its own speech result and ignore
	 * other requests.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 13579;

	/**
	 * When set, onActivityResult sends the first recognition match at once instead of offering a
	 * list of matches.
	 */
	public static boolean QUICK = false;
	/**
	 * When set, the text sent after recognition is followed by the enter command.
	 */
	public static boolean RETURN = false;

	/**
	 * onKeyDown and the fallthrough branch of onKeyUp set this; selectKeyboardAlternatives clears
	 * it.
	 */
	public static boolean BACK = false; // only accept "BACK" as a keypress when eg. EditText has focus;

	public static void selectKeyboardAlternatives(final Context context, final InputMethodManager imm) {
		// Clears flags left over from an earlier recognition, so a plain recognition does not send
		// at once or press enter.
		QUICK = false;
		RETURN = false;
		// "0" shows the picker dialog. The other codes are one above the picker index they match
		// ("2" is item 1, "6" is item 5). "1" and any unknown value toggle the soft keyboard.
		final String kbrd = PreferenceManager.getDefaultSharedPreferences(context).getString("kbrd_select", "0");
		if (kbrd.equals("0")){
			// alert dialog;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.keyboard_alternatives_title));
			Resources res = context.getResources();
			String[] texts = res.getStringArray(R.array.keyboard_alternatives);
			TypedArray ta = res.obtainTypedArray(R.array.keyboard_alternatives_icons);

			// Each icon is a resource id read from the typed array, or 0 where an entry has none.
			// The array must be recycled after reading.
			int[] icons = new int[ta.length()];
			for (int i=0; i < ta.length(); i++)
				icons[i] = ta.getResourceId(i, 0);
			ta.recycle();

			IconMenuAdapter adapter = new IconMenuAdapter(context, texts, icons);
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Items 1 to 5 match preference codes "2" to "6". Item 0 and any higher index
					// toggle the soft keyboard.
					if (item == 1) {
						showSendTextDialog(context);
					} else if (item == 2) {
						startVoiceRecognitionActivity(context);
					} else if (item == 3) {
						QUICK = true;
						startVoiceRecognitionActivity(context);
					} else if (item == 4) {
						RETURN = true;
						startVoiceRecognitionActivity(context);
					} else if (item == 5) {
						QUICK = true;
						RETURN = true;
						startVoiceRecognitionActivity(context);
					} else
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								InputMethodManager.SHOW_IMPLICIT);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}  else if (kbrd.equals("2")){
			showSendTextDialog(context);
		} else if (kbrd.equals("3")){
			startVoiceRecognitionActivity(context);
		} else if (kbrd.equals("4")){
			QUICK = true;
			startVoiceRecognitionActivity(context);
		} else if (kbrd.equals("5")){
			RETURN = true;
			startVoiceRecognitionActivity(context);
		} else if (kbrd.equals("6")){
			RETURN = true;
			QUICK = true;
			startVoiceRecognitionActivity(context);
		} else {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.SHOW_IMPLICIT);
		}
		// Cleared last, so the key-up after a long BACK press does not fall into onKeyUp's
		// back-and-finish branch.
		BACK = false;
	}

	/**
	 * Builds a single-line EditText inside a dialog. OK sends its text without enter, and Cancel
	 * only dismisses the dialog.
	 */
	public static void showSendTextDialog(final Context context) {
		final EditText et = new EditText(context);
		et.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT ));
		et.setSingleLine(true);
		et.setHint(R.string.input_send_text);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.input_send_text));

		builder.setView(et);
		builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sendText(context, et.getText().toString(), false);
			}
		});

		builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Canceled.
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Appends the URL-encoded text to the REST send-text command; for example "hi there" becomes
	 * "hi+there". With sendReturn, the enter command is passed as a second command to
	 * Connection.execute.
	 */
	protected static void sendText(final Context context, final String string, final boolean sendReturn) {
		if (sendReturn) {
			Connection.execute(context.getString(R.string.rest_send_text) + URLEncoder.encode(string), context.getString(R.string.numPad_command_enter));
		} else 
			Connection.execute(context.getString(R.string.rest_send_text) + URLEncoder.encode(string));
	}

	/**
	 * Only an Activity can receive the result through startActivityForResult, so any other Context
	 * gets a toast instead. Failures to start, such as no recognizer being installed, are caught
	 * and shown as a toast.
	 */
	public static void startVoiceRecognitionActivity(Context context) {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");

			if (context instanceof Activity)
				((Activity) context).startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
			else
				Toast.makeText(context, "Could not start voice recognition!!", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, "Could not start voice recognition!", Toast.LENGTH_SHORT).show();	
		}
	}

	/**
	 * A long press arrives here only because onKeyDown called startTracking. A long BACK opens the
	 * input alternatives, and a long MENU is swallowed.
	 */
	public static boolean onKeyLongPress(final Context context, final InputMethodManager imm, int keyCode,
			KeyEvent event) {
		boolean consumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			selectKeyboardAlternatives(context, imm);
			consumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			consumed = true;
		}

		return consumed;
	}

	/**
	 * Volume keys are sent to the server as commands and consumed, so the device volume stays
	 * unchanged. BACK and MENU are tracked so that a long press can be detected.
	 */
	public static boolean onKeyDown(final Context context, final EditText editText, final int keyCode,
			final KeyEvent event) {
		boolean consumed = false;

		if (editText != null)
			editText.requestFocus();
		BACK = true;

		boolean shift = event.isShiftPressed();
		boolean alt = event.isAltPressed();
		boolean sym = event.isSymPressed();

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.startTracking();
			consumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			event.startTracking();
			consumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Connection.execute(context.getString(R.string.key_vol_down).toString());
			consumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Connection.execute(context.getString(R.string.key_vol_up).toString());
			consumed = true;
		} 

		return consumed;
	}

	public static boolean onKeyUp(final Activity activity, final int keyCode, final KeyEvent event) {
		boolean consumed = false;

		// hack to avoid starting the keyboard using the hardware back button (back from the keyboard 
		// will also call this function;
		if (keyCode == KeyEvent.KEYCODE_BACK && BACK) {
			activity.onBackPressed();
			activity.finish();
			consumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU && BACK) {
			activity.openOptionsMenu();
			consumed = true;
		} else {
			// Re-arms BACK so the next BACK or MENU key-up acts. Only the keys listed below are
			// forwarded to the server.
			BACK = true;
			if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_SOFT_LEFT
					|| keyCode == KeyEvent.KEYCODE_SOFT_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_TAB) {

				sendKey(activity, keyCode);
				consumed = true;
			} 
		}

		return consumed;
	}

	public static boolean sendKey(final Context context, final int keyCode) {
		return KeyboardConnector.sendKey(keyCode, context);		
	}

	/**
	 * data is expected to carry the matches under EXTRA_RESULTS. A cancelled or failed recognition
	 * only clears the flags.
	 */
	public static void onActivityResult(final Context context, final int requestCode, final int resultCode,
			final Intent data) {
		// Other request codes are ignored.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			final ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			CharSequence[] items = new CharSequence[matches.size()];
			for (int i=0; i<items.length; i++)
				items[i] = matches.get(i);

			// In quick mode the first match is sent straight away with the RETURN choice and no
			// dialog is shown. With no matches, nothing is sent.
			if (QUICK) {
				QUICK = false;
				if (matches.size() > 0) {
					sendText(context, matches.get(0).toString(), RETURN);
					QUICK = false;
					RETURN = false;
				}

				return;
			}

			// Otherwise the user picks one match from a list. The chosen text is sent, and both
			// flags are then cleared.
			final CharSequence[] itemsFinal = items;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Send text");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					sendText(context, itemsFinal[item].toString(), RETURN);
					QUICK = false;
					RETURN = false;
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
			// a cancelled recognition leaves no flag for the next one, however that is started
			QUICK = false;
			RETURN = false;
		}
	}
}
