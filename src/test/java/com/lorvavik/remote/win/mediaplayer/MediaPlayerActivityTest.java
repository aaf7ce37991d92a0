/*
 * Drives MediaPlayerActivity under Robolectric against a PcServer on loopback, and checks that
 * taps, drags, menu picks and key presses become the expected HTTP request paths on that server.
 * Before the activity is built, open writes the remote_layout and tutorial_player_remote
 * preferences, so setup already finds them. The connect and stop pair gives every test a fresh
 * server in its own temporary folder. The input helpers dispatch raw MotionEvents and then idle
 * the main looper, and sent polls the server's request log through PlayerTestSupport.await, which
 * also idles the looper while it waits.
 */
package com.lorvavik.remote.win.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.remote.theme.classic.view.DVDView;
import com.lorvavik.remote.view.CircleView;
import com.lorvavik.remote.win.mediaplayer.circle.tutorial.PlayerRemoteCircleTutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import pcserver.PcServer;

/** A phone-sized screen, so the classic remote has room for its pad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaPlayerActivityTest {

	/** Each player and the request its play/pause sends first. */
	private static final String[][] PLAYERS = { { "vlc", "vlc?command=playpause" }, { "mpc", "mpc?command=playpause" },
			{ "wmc", "wmc/command/play" }, { "boxee", "boxee?command=playpause" },
			{ "mediaportal", "mediaportal?command=playpause" }, { "foobar", "foobar?command=playpause" },
			{ "spotify", "spotify?command=playpause" }, { "youtube", "youtube?command=playpause" },
			{ "default", "default?command=playpause" }, { "custom", "custom?command=play" } };

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, and connect hands a
	 * new subfolder of it to the server as its root.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Started in connect and stopped in stop, and sent reads its log of received requests.
	 */
	private PcServer server;
	private Application app;

	@Before
	public void connect() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = PlayerTestSupport.connect(app, tmp.newFolder());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * "1" selects the classic theme and "0" the circle. A tutorial value of 1 means the tutorial
	 * was already seen. commit writes synchronously, so both values are stored before setup runs
	 * create, start and resume. The player name travels as the "mediaplayer" extra.
	 */
	private ActivityController<MediaPlayerActivity> open(String player, boolean classic, boolean tutorialSeen) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("remote_layout", classic ? "1" : "0")
				.putInt("tutorial_player_remote", tutorialSeen ? 1 : 0).commit();
		Intent i = new Intent(app, MediaPlayerActivity.class).putExtra("mediaplayer", player);
		return Robolectric.buildActivity(MediaPlayerActivity.class, i).setup();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The coordinates are used as given because the event goes straight to this view, so they
		// are relative to the view's top-left corner.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A drag on the view from (x0, y0) through the given points, relative to its centre. */
	private static void drag(View v, float... xy) {
		// Each pair is an offset from the centre, so drag(v, 0, 0) is a tap at the centre and
		// drag(v, 0, 0, 10, 0) is a 10 px swipe to the right. Pairs after the first become
		// ACTION_MOVE events. The last pair is reused for ACTION_UP, so a single pair gives DOWN
		// and UP at the same spot. xy needs an even count of at least two values.
		float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
		touch(v, MotionEvent.ACTION_DOWN, cx + xy[0], cy + xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			touch(v, MotionEvent.ACTION_MOVE, cx + xy[i], cy + xy[i + 1]);
		touch(v, MotionEvent.ACTION_UP, cx + xy[xy.length - 2], cy + xy[xy.length - 1]);
		// Runs whatever the view posted to the main thread, so the resulting request is sent
		// before the caller waits for it.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the logged request line, or null once await's 50 rounds find nothing.
	 */
	private String sent(String path) throws InterruptedException {
		return PlayerTestSupport.await(server, path);
	}

	@Test
	public void everyPlayerPlaysAndPausesInTheCircleAndTheClassicTheme() throws Exception {
		// Covers both themes for each of the ten players, which makes twenty activities, opened
		// with the tutorial marked as seen.
		for (boolean classic : new boolean[] { false, true }) {
			for (String[] p : PLAYERS) {
				ActivityController<MediaPlayerActivity> c = open(p[0], classic, true);
				// The classic theme has a play button, while the circle theme plays on a tap at
				// its centre.
				if (classic)
					c.get().findViewById(R.id.play).performClick();
				else
					drag(c.get().findViewById(R.id.remote_circle_mediaplayer_view), 0, 0);
				assertNotNull(p[0] + (classic ? " classic" : " circle"), sent(p[1]));
				// Each activity is torn down before the next one opens.
				c.pause().stop().destroy();
			}
		}
	}

	@Test
	public void circleGesturesSendTheirCommands() throws Exception {
		View circle = open("vlc", false, true).get().findViewById(R.id.remote_circle_mediaplayer_view);
		// r is 85% of half the smaller side. For a 600 × 700 view, r = 300 × 0.85 = 255, so the
		// swipes below run 127.5 px from the centre.
		float r = Math.min(circle.getWidth(), circle.getHeight()) / 2f * 0.85f;
		// A half-radius swipe right from the centre should give next, left prev, up fullscreen
		// (negative y is up) and down stop.
		drag(circle, 0, 0, r / 2, 0);
		assertNotNull(sent("vlc?command=next"));
		drag(circle, 0, 0, -r / 2, 0);
		assertNotNull(sent("vlc?command=prev"));
		drag(circle, 0, 0, 0, -r / 2);
		assertNotNull(sent("vlc?command=fullscreen"));
		drag(circle, 0, 0, 0, r / 2);
		assertNotNull(sent("vlc?command=stop"));
		// outer ring, a quarter turn clockwise from 12 o'clock
		float o = r * 0.95f;
		// o sits at 95% of r. The path runs from 12 o'clock through a point about 45° clockwise
		// (0.7 ≈ cos 45°, which keeps it near radius o) and ends at 3 o'clock.
		drag(circle, 0, -o, o * 0.7f, -o * 0.7f, o, 0);
		assertNotNull(sent("vlc?command=skipfwd"));
		// from outside into the centre, then around: volume
		drag(circle, 0, -r * 1.1f, 0, -r * 0.3f, r * 0.3f, 0, 0, r * 0.3f);
		// The drag starts at 1.1 r above the centre, enters at 0.3 r, then turns clockwise from 12
		// through 3 to 6 o'clock, and that must produce volup.
		assertNotNull(sent("vlc?command=volup"));
	}

	@Test
	public void extraButtonsAndHardwareVolumeKeysReachThePlayer() throws Exception {
		ActivityController<MediaPlayerActivity> c = open("vlc", false, true);
		View pager = c.get().findViewById(R.id.pager);
		CircleView start = null;
		// Looks among the pager's touchable views for a CircleView whose icon text matches the
		// start_program string.
		for (View v : pager.getTouchables())
			if (v instanceof CircleView && ((CircleView) v).getIcon().getText().equals(app.getString(R.string.start_program)))
				start = (CircleView) v;
		// If the shown page lacks the button, the pager jumps to page 7 and the search runs again
		// after idling, so the new page's views exist.
		if (start == null) {
			((android.support.v4.view.ViewPager) pager).setCurrentItem(7);
			ShadowLooper.idleMainLooper();
			for (View v : pager.getTouchables())
				if (v instanceof CircleView && ((CircleView) v).getIcon().getText().equals(app.getString(R.string.start_program)))
					start = (CircleView) v;
		}
		start.performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(sent("start?player=vlc"));
		// onKeyDown is called directly with a volume-up event, as a hardware key would deliver it,
		// and must become vlc?command=volup.
		c.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNotNull(sent("vlc?command=volup"));
	}

	@Test
	public void dvdModeNavigatesMenusAndTheLongPressOffersThePlayersMenu() throws Exception {
		ActivityController<MediaPlayerActivity> c = open("wmc", false, true);
		// Switches the wmc remote to DVD mode through the options menu. After that, a centre tap
		// sends navigate/select instead of the command/play listed in PLAYERS.
		shadowOf(c.get()).clickMenuItem(R.id.action_mode_dvd);
		View circle = c.get().findViewById(R.id.remote_circle_mediaplayer_view);
		drag(circle, 0, 0);
		assertNotNull(sent("wmc/navigate/select"));
		float cx = circle.getWidth() / 2f, cy = circle.getHeight() / 2f;
		// A hold: DOWN, then the main looper clock is moved on by one second, longer than the
		// platform's long-press timeout, then UP at the same point.
		touch(circle, MotionEvent.ACTION_DOWN, cx, cy);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		touch(circle, MotionEvent.ACTION_UP, cx, cy);
		ShadowLooper.idleMainLooper();
		// The long press shows a list dialog, and its item 1 must send wmc/navigate/back.
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(1);
		assertNotNull(sent("wmc/navigate/back"));
	}

	@Test
	public void classicPadNavigatesAndCustomPlayerOffersThePcsExtraButtons() throws Exception {
		ActivityController<MediaPlayerActivity> c = open("custom", true, true);
		DVDView dvd = (DVDView) c.get().findViewById(R.id.dvd);
		float cx = dvd.getWidth() / 2f, cy = dvd.getHeight() / 2f;
		// r is 80% of half the smaller side of the pad, so (cx, cy - r) lands on the upper part of
		// the pad, which sends custom?command=up.
		float r = Math.min(dvd.getWidth(), dvd.getHeight()) / 2f * 0.8f;
		touch(dvd, MotionEvent.ACTION_DOWN, cx, cy - r);
		touch(dvd, MotionEvent.ACTION_UP, cx, cy - r);
		ShadowLooper.idleMainLooper();
		assertNotNull(sent("custom?command=up"));
		// A long click at the centre makes the custom player ask the PC for its extra buttons with
		// custom/additional.
		touch(dvd, MotionEvent.ACTION_DOWN, cx, cy);
		dvd.performLongClick();
		touch(dvd, MotionEvent.ACTION_UP, cx, cy);
		ShadowLooper.idleMainLooper();
		assertNotNull(sent("custom/additional"));
		AlertDialog buttons = null;
		// The list dialog appears only after the server's reply is handled. The loop waits up to
		// 50 rounds of 50 ms, about 2.5 s, idling the looper each round, until the latest dialog
		// is an AlertDialog with a list view.
		for (int i = 0; i < 50 && !(ShadowAlertDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView() != null); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		buttons = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 0 is the first button the server listed, and clicking it must send its name, Eject,
		// back as the button parameter.
		shadowOf(buttons).clickOnItem(0);
		assertNotNull(sent("custom/additional?button=Eject"));
	}

	@Test
	public void firstStartOffersTheTutorial() {
		// The tutorial is not marked as seen, so the activity shows its prompt with an ok button.
		ActivityController<MediaPlayerActivity> c = open("vlc", false, false);
		c.get().findViewById(R.id.ok).performClick();
		assertEquals(PlayerRemoteCircleTutorialActivity.class.getName(),
				shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		// Accepting the prompt starts the circle tutorial and stores 1, so the prompt does not
		// come back.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("tutorial_player_remote", 0));
	}
}
