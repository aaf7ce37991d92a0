/*
 * Opens the input drawer of MediaPlayerActivity through its menu. It checks that the touchpad, the
 * scroll strip, the mouse buttons, a hardware key, typed text, the send-text dialog and a voice
 * result each reach a PcServer as the expected request. A second test holds the PcServer's lines
 * lock while the key h is sent, then checks that typing the next key still returns quickly. setUp,
 * tearDown and expect work as in InputRulesTest.
 */
package com.lorvavik.win.base;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.lorvavik.win.base.InputTests.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lorvavik.remote.win.mediaplayer.MediaPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import pcserver.PcServer;

/** The input drawer of a remote built on AbstractWINFragmentActivity, here the media player. */
@RunWith(RobolectricTestRunner.class)
public class DrawerInputTest {
	private PcServer server;

	@Before
	public void setUp() throws Exception {
		server = InputTests.startServer(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void expect(String prefix) throws InterruptedException {
		assertNotNull(prefix + " not in " + server.received(), server.awaitReceived(prefix, 5000));
	}

	@Test
	public void drawerSendsMouseKeysTextAndVoice() throws Exception {
		AbstractWINFragmentActivity a = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
		shadowOf(a).clickMenuItem(R.id.action_input);
		// the drawer slides in on frames: run them
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// The drawer slide moves only as computeScroll is called while the looper clock advances.
		// Forty rounds of 20 ms, 800 ms in all, let it finish before isInputOpen is checked.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		assertTrue(a.isInputOpen());

		View pad = a.findViewById(R.id.touchpad);
		// A drag of +100, +50 on the pad must send a UDP move datagram. Only the prefix is
		// checked.
		touch(pad, ACTION_DOWN, 10, 10);
		touch(pad, ACTION_MOVE, 110, 60);
		touch(pad, ACTION_UP, 110, 60);
		expect("UDP move;");

		View scroll = a.findViewById(R.id.scroll_vertical);
		// Dragging downward, from y=10 to y=300, scrolls by -1, the sign opposite to the upward
		// drag in InputRulesTest.
		touch(scroll, ACTION_DOWN, 5, 10);
		touch(scroll, ACTION_MOVE, 5, 300);
		touch(scroll, ACTION_UP, 5, 300);
		expect("UDP scroll;v;-1");

		View left = a.findViewById(R.id.mouse_left);
		touch(left, ACTION_DOWN, 1, 1);
		Thread.sleep(100);
		touch(left, ACTION_UP, 1, 1);
		expect("GET /mouse?button=left user=");

		// holding the right button while the finger moves on the pad drags with it
		View right = a.findViewById(R.id.mouse_right);
		touch(right, ACTION_DOWN, 1, 1);
		Thread.sleep(100);
		// The pad is touched while the right button is still down. That press goes out as
		// pressed=true, and lifting the right button sends pressed=false.
		touch(pad, ACTION_DOWN, 200, 200);
		expect("GET /mouse?button=right&pressed=true");
		touch(pad, ACTION_MOVE, 250, 250);
		touch(pad, ACTION_UP, 250, 250);
		touch(right, ACTION_UP, 1, 1);
		expect("GET /mouse?button=right&pressed=false");

		// A Tab key-up delivered to the activity is sent as key=TAB.
		a.onKeyUp(KeyEvent.KEYCODE_TAB, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_TAB));
		expect("GET /keyboard?key=TAB");
		// two keys typed before the sender wakes go out in typing order, the last without a further key
		EditText et = (EditText) a.findViewById(R.id.kbrd_edittext);
		// Holds the monitor of the watcher's worker object while both letters are appended. The
		// assertion then requires h to be logged directly before i.
		synchronized (ReflectionHelpers.getField(ReflectionHelpers.getField(a, "watcher"), "worker")) {
			et.getText().append("h");
			et.getText().append("i");
		}
		expect("GET /keyboard?key=i");
		List<String> got = server.received();
		assertEquals(got.toString(), "GET /keyboard?key=h user=", got.get(got.indexOf("GET /keyboard?key=i user=") - 1));

		// Send text opens a dialog whose view is an EditText. The positive button sends the whole
		// string as one text request once the looper has run.
		shadowOf(a).clickMenuItem(R.id.action_send_text);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("hello pc");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		expect("GET /keyboard?text=hello pc");

		shadowOf(a).clickMenuItem(R.id.action_voice);
		Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("good morning")));
		shadowOf(a).receiveResult(speech, Activity.RESULT_OK, result);
		// On this path the voice results are shown as a list, and picking item 0 sends that result
		// as text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		expect("GET /keyboard?text=good morning");
	}

	@Test
	public void typingGoesOnWhileThePcIsSlowToAnswer() throws Exception {
		AbstractWINFragmentActivity a = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
		EditText et = (EditText) a.findViewById(R.id.kbrd_edittext);
		long took;
		// the PC takes the key h but does not answer while its log is held
		synchronized (ReflectionHelpers.getField(server, "lines")) {
			et.getText().append("h");
			// The 300 ms give the request for h time to reach the server before i is typed.
			Thread.sleep(300);
			long t = System.currentTimeMillis();
			// Appending i must return within 2000 ms while the request for h is still unanswered.
			et.getText().append("i");
			took = System.currentTimeMillis() - t;
		}
		assertTrue("typing i took " + took + " ms", took < 2000);
		expect("GET /keyboard?key=i");
	}
}
