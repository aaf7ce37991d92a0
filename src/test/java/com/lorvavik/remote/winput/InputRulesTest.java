/*
 * Drives InputActivity under Robolectric against a local PcServer and checks the requests it sends
 * for mouse and keyboard input. Before each test, InputTests.startServer writes that server's
 * address and ports into the default preferences. tearDown stops the server. Preferences set with
 * pref are committed before start builds the activity, so the activity sees them. Each check waits
 * up to five seconds for a logged request that begins with a given prefix.
 */
package com.lorvavik.remote.winput;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.lorvavik.win.base.InputTests.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lorvavik.remote.win.input.InputActivity;
import com.lorvavik.win.base.InputTests;

import java.util.ArrayList;
import java.util.Arrays;

import lorvavik.remote.winput.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pcserver.PcServer;

/** Rules of the mouse and keyboard pages that the input jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {
	private PcServer server;

	@Before
	public void setUp() throws Exception {
		server = InputTests.startServer(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * If no logged request begins with prefix within 5000 ms, awaitReceived gives null and the
	 * failure message shows the whole received log.
	 */
	private void expect(String prefix) throws InterruptedException {
		assertNotNull(prefix + " not in " + server.received(), server.awaitReceived(prefix, 5000));
	}

	/**
	 * The input extra picks the page that opens: mouse or keyboard in these tests. setup() runs
	 * create, start and resume, so the views can be found on return.
	 */
	private ActivityController<InputActivity> start(String input) {
		return Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("input", input)).setup();
	}

	/**
	 * Only Boolean and String values are written. Any other type hits the String cast and throws
	 * ClassCastException. commit writes synchronously, so the value is stored before the activity
	 * is built.
	 */
	private void pref(String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean)
			e.putBoolean(key, (Boolean) value);
		else
			e.putString(key, (String) value);
		e.commit();
	}

	@Test
	public void swappedButtonsTapThenHoldDragsAndUpwardScroll() throws Exception {
		// With mouse_swap on, a tap on the left button view must come out as a right click.
		pref("mouse_swap", true);
		InputActivity a = start("mouse").get();
		touch(a.findViewById(R.id.mouse_left), ACTION_DOWN, 1, 1);
		// The button is held for 100 ms between down and up to make the tap.
		Thread.sleep(100);
		touch(a.findViewById(R.id.mouse_left), ACTION_UP, 1, 1);
		expect("GET /mouse?button=right user=");

		// a second touch right after a tap holds the left button until the finger lifts
		View pad = a.findViewById(R.id.touchpad);
		touch(pad, ACTION_DOWN, 50, 50);
		touch(pad, ACTION_UP, 50, 50);
		// Down, up, then down again at almost the same spot (50,50 then 52,52) is a tap followed
		// by a hold. The second down alone must send pressed=true.
		touch(pad, ACTION_DOWN, 52, 52);
		expect("GET /mouse?button=left&pressed=true");
		touch(pad, ACTION_UP, 52, 52);
		expect("GET /mouse?button=left&pressed=false");
		// After the release, the test waits 300 ms and then checks for 100 ms that no right-button
		// press went out.
		Thread.sleep(300);
		assertNull(server.awaitReceived("GET /mouse?button=right&pressed", 100));

		View scroll = a.findViewById(R.id.scroll_vertical);
		// Dragging the vertical strip upward, from y=300 to y=10, must send a single step up as
		// the datagram scroll;v;1.
		touch(scroll, ACTION_DOWN, 5, 300);
		touch(scroll, ACTION_MOVE, 5, 10);
		expect("UDP scroll;v;1");
	}

	@Test
	public void typedControlKeysQuickVoiceWithReturnAndModifierRelease() throws Exception {
		// kbrd_select is set before the activity is built. With this value, the long Back press
		// below must start speech recognition.
		pref("kbrd_select", "6");
		ActivityController<InputActivity> c = start("keyboard");
		InputActivity a = c.get();
		EditText et = (EditText) a.findViewById(R.id.kbrd_edittext);
		// Each edit to the text field becomes a key request: an appended space sends SPACE, a
		// newline sends ENTER, and clearing the text sends BACK.
		et.getText().append(" ");
		expect("GET /keyboard?key=SPACE");
		et.getText().append("\n");
		expect("GET /keyboard?key=ENTER");
		et.getText().clear();
		expect("GET /keyboard?key=BACK");

		// long Back opens the chosen input: quick voice, sent at once and followed by Enter
		a.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		// The recognizer answers with two candidates. Only the first, hi there, is expected to go
		// out, with no list to pick from.
		shadowOf(a).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("hi there", "hit here"))));
		expect("GET /keyboard?text=hi there");
		// Finds where the text request sits in the log. It then polls up to 50 × 100 ms = 5 s for
		// one more entry, so the next line can check that ENTER came directly after it.
		int text = server.received().indexOf(server.awaitReceived("GET /keyboard?text=hi there", 0));
		for (int i = 0; i < 50 && server.received().size() <= text + 1; i++)
			Thread.sleep(100);
		assertEquals("GET /keyboard?key=ENTER user=", server.received().get(text + 1));

		// Alt is clicked and LEFTALT must be sent as pressed. Pausing the activity must then send
		// its release.
		a.findViewById(R.id.kbrd_alt).performClick();
		expect("GET /action?type=Keyboard&pressed=true&command=LEFTALT");
		c.pause();
		expect("GET /action?type=Keyboard&pressed=false&command=LEFTALT");
	}
}
