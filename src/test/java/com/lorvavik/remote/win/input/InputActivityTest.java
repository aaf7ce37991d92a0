/*
 * Checks the InputActivity pages against a PC server that InputTests.startServer starts before
 * each test and tearDown stops after it. The activity takes an "input" extra and shows a pager. On
 * a phone its four pages are touchpad, keyboard, navigation and numpad, and "keyboard" opens on
 * page 1; an sw600dp tablet puts these on two pages. expect waits up to 5 seconds for a request
 * line beginning with the given prefix.
 */
package com.lorvavik.remote.win.input;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.lorvavik.win.base.InputTests.touch;
import static com.lorvavik.win.base.InputTests.touch2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lorvavik.win.base.InputTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import pcserver.PcServer;

/** The pages of the input screen send their commands, on a phone and on a tablet. */
@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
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
		// On failure, the message lists every request the server has received.
		assertNotNull(prefix + " not in " + server.received(), server.awaitReceived(prefix, 5000));
	}

	private InputActivity start(String input) {
		return Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("input", input)).setup().get();
	}

	/**
	 * The page switch is not animated, and the main looper is idled so the page's views exist
	 * before findViewById looks for them.
	 */
	private void page(InputActivity a, int i) {
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(i, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void phonePagesSendKeysNavigationNumpadAndClicks() throws Exception {
		InputActivity a = start("keyboard");
		ViewPager vp = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());

		a.findViewById(R.id.kbrd_tab).performClick();
		expect("GET /keyboard?key=TAB");
		a.findViewById(R.id.kbrd_shift).performClick();
		// Shift is sent as a held key (pressed=true) rather than a key press.
		expect("GET /action?type=Keyboard&pressed=true&command=LEFTSHIFT");
		// The shift key shows its on dot when it has the focus too.
		android.graphics.drawable.Drawable face = a.findViewById(R.id.kbrd_shift).getBackground();
		face.setState(new int[] { android.R.attr.state_focused, android.R.attr.state_checked });
		// The drawable's private "enabled" field is read by reflection from the layer chosen for
		// the focused and checked state.
		assertEquals(true, ReflectionHelpers.getField(face.getCurrent(), "enabled"));

		page(a, 2);
		a.findViewById(R.id.nav_pgup).performClick();
		expect("GET /keyboard?key=PAGEUP");

		page(a, 3);
		Button seven = (Button) a.findViewById(R.id.num_7);
		seven.performClick();
		// By default num_7 acts as a navigation key and sends HOME. After num_mode it is labelled
		// 7 and sends NUMPAD7.
		expect("GET /keyboard?key=HOME");
		a.findViewById(R.id.num_mode).performClick();
		assertEquals("7", seven.getText().toString());
		seven.performClick();
		expect("GET /keyboard?key=NUMPAD7");

		page(a, 0);
		// a pinch zooms and ends without a click
		View pad = a.findViewById(R.id.touchpad);
		touch(pad, ACTION_DOWN, 10, 100);
		// The fingers start 50 pixels apart, (10,100) and (60,100), and the move spreads them to
		// 190 apart, which gives the zoom-in command.
		touch2(pad, ACTION_POINTER_DOWN, 10, 100, 60, 100);
		touch2(pad, ACTION_MOVE, 10, 100, 200, 100);
		touch(pad, ACTION_UP, 10, 100);
		expect("GET /browser/default?command=zoomin");
		// The 300 ms sleep lets any delayed tap handling run. No left click may then arrive within
		// 100 ms, so the pinch must not end in a click.
		Thread.sleep(300);
		assertNull(server.awaitReceived("GET /mouse?button=left", 100));
		touch(pad, ACTION_DOWN, 50, 50);
		touch(pad, ACTION_UP, 50, 50);
		// A plain tap sends a left press followed by a release.
		expect("GET /mouse?button=left&pressed=true");
		expect("GET /mouse?button=left&pressed=false");
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletShowsMouseWithKeyboardAndNavigationWithNumpad() throws Exception {
		InputActivity a = start("mouse");
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		a.findViewById(R.id.kbrd_ctrl).performClick();
		expect("GET /action?type=Keyboard&pressed=true&command=LEFTCTRL");
		// The right button is held for 100 ms before it is released. The expected prefix includes
		// the " user=" field that follows the path in the server's log.
		touch(a.findViewById(R.id.mouse_right), ACTION_DOWN, 1, 1);
		Thread.sleep(100);
		touch(a.findViewById(R.id.mouse_right), ACTION_UP, 1, 1);
		expect("GET /mouse?button=right user=");

		page(a, 1);
		a.findViewById(R.id.nav_left).performClick();
		expect("GET /keyboard?key=LEFT");
		a.findViewById(R.id.num_div).performClick();
		expect("GET /keyboard?key=DIVIDE");
	}

	@Test
	public void keysStillSendAfterASecondInputScreenCloses() throws Exception {
		ActivityController<InputActivity> first = Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("input", "keyboard")).setup();
		page(first.get(), 2);
		// The first screen is only stopped, not destroyed, while a second screen opens and is
		// destroyed. It is then resumed to show that its keys still reach the PC.
		first.pause().stop();
		ActivityController<InputActivity> second = Robolectric.buildActivity(InputActivity.class, new Intent().putExtra("input", "keyboard")).setup();
		page(second.get(), 2);
		second.pause().stop().destroy();
		first.restart().start().resume();
		InputActivity a = first.get();
		a.findViewById(R.id.kbrd_shift).performClick();
		expect("GET /action?type=Keyboard&pressed=true&command=LEFTSHIFT");
		a.findViewById(R.id.nav_pgup).performClick();
		expect("GET /keyboard?key=PAGEUP");
		a.findViewById(R.id.num_7).performClick();
		expect("GET /keyboard?key=HOME");
	}

	@Test
	public void aDragCancelledOnThePadReleasesTheButton() throws Exception {
		// A tap followed at once by a second press starts a drag, so the left button goes down at
		// the second ACTION_DOWN and stays down.
		View pad = start("mouse").findViewById(R.id.touchpad);
		// a tap and a quick press hold the left button until the finger leaves
		touch(pad, ACTION_DOWN, 50, 50);
		touch(pad, ACTION_UP, 50, 50);
		touch(pad, ACTION_DOWN, 50, 50);
		expect("GET /mouse?button=left&pressed=true");
		Thread.sleep(300); // the drag outlasts the drag time, so the tap does not click
		// A cancelled gesture must still release the held button.
		touch(pad, ACTION_CANCEL, 50, 50);
		expect("GET /mouse?button=left&pressed=false");
	}
}
