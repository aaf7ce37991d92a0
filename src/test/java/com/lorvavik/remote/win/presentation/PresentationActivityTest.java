/*
 * Exercises the presentation remote for ppt, impress and pdf in both themes, checking that each
 * control sends the expected presentation command to the server held by PcServerRule; it also
 * covers the stopwatch and volume-key navigation. Activities are opened through start(), which
 * writes the theme and tutorial preferences first, and the @After hook closes whatever
 * RemoteTestSupport started. Commands are checked against a mark: the size of the server's
 * received list is taken before an action, and expect() searches only after that index, so earlier
 * traffic cannot satisfy an assertion.
 */
package com.lorvavik.remote.win.presentation;

import static com.lorvavik.remote.win.RemoteTestSupport.find;
import static com.lorvavik.remote.win.RemoteTestSupport.sentAfter;
import static com.lorvavik.remote.win.RemoteTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.lorvavik.remote.view.CircleView;
import com.lorvavik.remote.win.PcServerRule;
import com.lorvavik.remote.win.RemoteTestSupport;
import com.lorvavik.remote.win.presentation.circle.view.RemoteCirclePresentationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The presentation remote of each program, in both themes, and its stopwatch.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {

	/**
	 * PROGRAMS and TITLES are parallel arrays: index p pairs a program extra with the title
	 * resource the activity must show.
	 */
	private static final String[] PROGRAMS = { "ppt", "impress", "pdf" };
	private static final int[] TITLES = { R.string.powerpoint, R.string.ooimpress, R.string.pdf };

	@Rule
	public PcServerRule pc = new PcServerRule();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		RemoteTestSupport.freshLocalBroadcasts();
		pc.select(app);
	}

	/**
	 * The tests pass theme "1" for the classic layout and "0" for the circle. The preferences are
	 * committed synchronously before the activity is built, so its setup reads them.
	 */
	private ActivityController<PresentationActivity> start(String program, String theme) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_presentation", theme)
				.putInt("tutorial_presentation", 1).commit();
		Intent intent = new Intent(app, PresentationActivity.class).putExtra("presentation", program);
		return RemoteTestSupport.started(Robolectric.buildActivity(PresentationActivity.class, intent).setup());
	}

	@After
	public void closeScreens() {
		RemoteTestSupport.closeStarted();
	}

	/**
	 * The command doubles as the assertion message, so a failure names what was not received.
	 */
	private void expect(int mark, String cmd) throws InterruptedException {
		assertNotNull(cmd, sentAfter(pc.pc, mark, cmd));
	}

	@Test
	public void classicThemeEachProgram() throws Exception {
		for (int p = 0; p < PROGRAMS.length; p++) {
			PresentationActivity a = start(PROGRAMS[p], "1").get();
			assertEquals(a.getString(TITLES[p]), a.getTitle().toString());
			String cmd = "presentation/" + PROGRAMS[p] + "?command=";
			// One mark serves the whole loop body, because each expect only needs its command to
			// appear somewhere after it.
			int mark = pc.pc.received().size();
			touch(a.findViewById(R.id.next), 10, 10, 0, 0);
			expect(mark, cmd + "next");
			touch(a.findViewById(R.id.back), 10, 10, 0, 0);
			expect(mark, cmd + "prev");
			shadowOf(a).clickMenuItem(R.id.action_fullscreen);
			expect(mark, cmd + "start");
			shadowOf(a).clickMenuItem(R.id.action_minimize);
			expect(mark, cmd + "end");
			shadowOf(a).clickMenuItem(R.id.action_start_program);
			expect(mark, "presentation/start/" + PROGRAMS[p]);
		}
	}

	@Test
	public void circleThemeEachProgram() throws Exception {
		for (String program : PROGRAMS) {
			PresentationActivity a = start(program, "0").get();
			RemoteCirclePresentationView circle = (RemoteCirclePresentationView) a.findViewById(R.id.remote_circle_presentation_view);
			// Laying the view out at 600x600 gives it a size, so the touch at 300,300 lands on its
			// centre.
			circle.layout(0, 0, 600, 600);
			String cmd = "presentation/" + program + "?command=";
			// Each pair is passed as touch's last two arguments from the centre point and pairs,
			// by index, with the command in expected: 0,0 with next, -120,0 with prev, 0,120 with
			// start and 0,-120 with end.
			float[][] gestures = { { 0, 0 }, { -120, 0 }, { 0, 120 }, { 0, -120 } };
			String[] expected = { cmd + "next", cmd + "prev", cmd + "start", cmd + "end" };
			for (int g = 0; g < gestures.length; g++) {
				int mark = pc.pc.received().size();
				touch(circle, 300, 300, gestures[g][0], gestures[g][1]);
				expect(mark, expected[g]);
			}
			int mark = pc.pc.received().size();
			// The start-program control is found by its icon text among every CircleView in the
			// pager, not by an id; views without an icon are skipped before getText is read.
			for (CircleView cv : find(a.findViewById(R.id.pager), CircleView.class)) {
				if (cv.getIcon() != null && cv.getIcon().getText().equals(a.getString(R.string.start_program))) {
					cv.performClick();
				}
			}
			expect(mark, "presentation/start/" + program);
		}
	}

	/** The stopwatch's own classes run on the looper's clock, so time can be moved on. */
	@Test
	@Config(instrumentedPackages = "com.lorvavik.remote.win.presentation")
	public void stopwatchKeptAcrossRestart() {
		ActivityController<PresentationActivity> c = start("ppt", "1");
		Button timer = (Button) c.get().findViewById(R.id.timer);
		assertEquals("00:00", timer.getText().toString());
		timer.performClick();
		// Idling the main looper for 65 seconds advances the stopwatch; 65 s is one minute and
		// five seconds, which the restarted screen must show as 01:05.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		// Closing the activity and starting a new one shows that the elapsed time outlives the
		// activity instance.
		RemoteTestSupport.closeStarted();

		PresentationActivity a = start("ppt", "1").get();
		timer = (Button) a.findViewById(R.id.timer);
		assertEquals("01:05", timer.getText().toString());
		// This click pauses the running stopwatch, so the 30 seconds idled afterwards must leave
		// it at 01:05.
		timer.performClick();
		assertFalse(PresentationTimer.isRunning(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("01:05", PresentationTimer.getFormattedTime(a));

		timer.performLongClick();
		// Item 1 of the long-press dialog resets the stopwatch, and the button text must return to
		// 00:00.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("00:00", timer.getText().toString());
	}

	@Test
	@Config(instrumentedPackages = "com.lorvavik.remote.win.presentation")
	public void stopwatchShowsHoursThenStartsOverAt100Hours() {
		// The stopwatch is started on the application context, with no presentation screen open.
		PresentationTimer.play(app);
		// 125 minutes reads as 02:05, hours and minutes, whereas the 65 seconds in the previous
		// test read as 01:05, minutes and seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(125));
		assertEquals("02:05", PresentationTimer.getFormattedTime(app));
		// 98 more hours brings the total to 100 hours and 5 minutes; at that point the display is
		// back at 00:00 and the stopwatch is no longer running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(98));
		assertEquals("00:00", PresentationTimer.getFormattedTime(app));
		assertFalse(PresentationTimer.isRunning(app));
	}

	@Test
	public void circleLongPressOffersTheStopwatch() {
		PresentationActivity a = start("pdf", "0").get();
		RemoteCirclePresentationView circle = (RemoteCirclePresentationView) a.findViewById(R.id.remote_circle_presentation_view);
		circle.layout(0, 0, 600, 600);
		long t = SystemClock.uptimeMillis();
		// A down event with no matching up, held for one second of looper time, acts as a long
		// press and opens the timer dialog.
		circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog timer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(a.getString(R.string.timer), shadowOf(timer).getTitle().toString());
		// Item 0 of the timer dialog starts the stopwatch.
		shadowOf(timer).clickOnItem(0);
		assertTrue(PresentationTimer.isRunning(a));
	}

	@Test
	public void volumeKeysTurnSlidesWhenSet() throws Exception {
		// The setting is committed before start() so that the new activity reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(PresentationSettings.VOLUME_AS_NAV, true).commit();
		PresentationActivity a = start("impress", "1").get();
		int mark = pc.pc.received().size();
		// onKeyDown must return true for each volume key; volume up maps to next and volume down
		// to prev.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		expect(mark, "presentation/impress?command=next");
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		expect(mark, "presentation/impress?command=prev");
	}
}
