/*
 * Checks ImageActivity for each viewer key in the classic ("1") and circle ("0") themes, and the
 * image tutorial, against the server held by PcServerRule. Before each action a test records the
 * server's received count as a mark. sentAfter then looks only at requests after that mark, so
 * commands from earlier steps cannot satisfy a check. VIEWERS, SENT and TITLES are parallel arrays
 * indexed by viewer, and each screen goes through RemoteTestSupport.started so that closeScreens
 * can close it after the test.
 */
package com.lorvavik.remote.win.image;

import static com.lorvavik.remote.win.RemoteTestSupport.find;
import static com.lorvavik.remote.win.RemoteTestSupport.sentAfter;
import static com.lorvavik.remote.win.RemoteTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.lorvavik.remote.view.CircleView;
import com.lorvavik.remote.win.PcServerRule;
import com.lorvavik.remote.win.RemoteTestSupport;
import com.lorvavik.remote.win.image.circle.tutorial.ImageCircleTutorialActivity;
import com.lorvavik.remote.win.image.circle.view.RemoteCircleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import android.support.v4.view.ViewPager;

/**
 * The image viewer remote of each viewer, in both themes, against the PC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

	/**
	 * The order here must match the rows of SENT and the entries of TITLES; a new viewer needs an
	 * entry in all three.
	 */
	private static final String[] VIEWERS = { "irfan", "picasa", "wpv", "ppv", "xnview" };
	/** Per viewer: next, previous, rotate left, rotate right, fullscreen, minimize. */
	private static final String[][] SENT = {
			{ "keyboard?key=RIGHT", "keyboard?key=LEFT", "keyboard?key=l", "keyboard?key=r", "keyboard?key=RETURN", "keyboard?key=ESCAPE" },
			{ "keyboard?key=RIGHT", "keyboard?key=LEFT", "keyboard?key=LEFTCTRL&key2=l", "keyboard?key=LEFTCTRL&key2=r", "keyboard?key=LEFTCTRL&key2=4", "keyboard?key=ESCAPE" },
			{ "keyboard?key=RIGHT", "keyboard?key=LEFT", "image?clock=false", "image?clock=true", "keyboard?key=F11", "keyboard?key=ESCAPE" },
			{ "keyboard?key=RIGHT", "keyboard?key=LEFT", "keyboard?key=LEFTCTRL&key2=l", "keyboard?key=LEFTCTRL&key2=r", "keyboard?key=RETURN", "keyboard?key=ESCAPE" },
			{ "keyboard?key=PAGEUP", "keyboard?key=PAGEDOWN", "keyboard?key=L", "keyboard?key=R", "keyboard?key=F11", "keyboard?key=ESCAPE" } };
	/**
	 * These are the expected activity titles, one per viewer, in VIEWERS order.
	 */
	private static final int[] TITLES = { R.string.irfan_view, R.string.picasa, R.string.windows_photo_viewer,
			R.string.picasa_photo_viewer, R.string.xnview };

	@Rule
	public PcServerRule pc = new PcServerRule();
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Local broadcasts are reset and the rule's server is selected for the app before any
		// activity starts.
		app = RuntimeEnvironment.getApplication();
		RemoteTestSupport.freshLocalBroadcasts();
		pc.select(app);
	}

	private ImageActivity start(String viewer, String theme) {
		// commit writes the preferences at once, so the activity reads them in setup. Setting
		// tutorial_image to 1 keeps the tutorial offer away; tutorialOfferedOnceAndShown leaves it
		// unset to get the offer.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_image", theme).putInt("tutorial_image", 1).commit();
		Intent intent = new Intent(app, ImageActivity.class).putExtra("img", viewer);
		return RemoteTestSupport.started(Robolectric.buildActivity(ImageActivity.class, intent).setup()).get();
	}

	@After
	public void closeScreens() {
		RemoteTestSupport.closeStarted();
	}

	private void expect(String viewer, int mark, String cmd) throws InterruptedException {
		// The failure message names the viewer and the command, so the failing row of SENT is
		// clear.
		assertNotNull(viewer + ": " + cmd, sentAfter(pc.pc, mark, cmd));
	}

	@Test
	public void classicThemeEachViewer() throws Exception {
		for (int v = 0; v < VIEWERS.length; v++) {
			ImageActivity a = start(VIEWERS[v], "1");
			assertEquals(a.getString(TITLES[v]), a.getTitle().toString());
			// These menu items map, in order, to SENT columns 2 to 5. For "wpv", rotate left
			// therefore expects "image?clock=false".
			int[] menu = { R.id.action_rotate_left, R.id.action_rotate_right, R.id.action_fullscreen, R.id.action_minimize };
			int mark = pc.pc.received().size();
			// A touch with zero movement at (10, 10) acts as a tap on the button.
			touch(a.findViewById(R.id.next), 10, 10, 0, 0);
			expect(VIEWERS[v], mark, SENT[v][0]);
			mark = pc.pc.received().size();
			touch(a.findViewById(R.id.back), 10, 10, 0, 0);
			expect(VIEWERS[v], mark, SENT[v][1]);
			for (int i = 0; i < menu.length; i++) {
				mark = pc.pc.received().size();
				shadowOf(a).clickMenuItem(menu[i]);
				expect(VIEWERS[v], mark, SENT[v][2 + i]);
			}
		}
	}

	@Test
	public void circleThemeEachViewer() throws Exception {
		for (int v = 0; v < VIEWERS.length; v++) {
			ImageActivity a = start(VIEWERS[v], "0");
			RemoteCircleImageView circle = (RemoteCircleImageView) a.findViewById(R.id.remote_circle_image_view);
			// The view gets a 600x600 layout so that gestures from its centre (300, 300) have room
			// to travel 120 pixels.
			circle.layout(0, 0, 600, 600);
			// tap, swipe left, swipe down (rotate left), swipe up (rotate right)
			float[][] gestures = { { 0, 0 }, { -120, 0 }, { 0, 120 }, { 0, -120 } };
			// Each gesture maps to a SENT column: tap to next (0), swipe left to previous (1),
			// swipe down to rotate left (2), swipe up to rotate right (3).
			int[] expected = { 0, 1, 2, 3 };
			for (int g = 0; g < gestures.length; g++) {
				int mark = pc.pc.received().size();
				touch(circle, 300, 300, gestures[g][0], gestures[g][1]);
				expect(VIEWERS[v], mark, SENT[v][expected[g]]);
			}
			// i starts at the fullscreen column 4 and moves to 5 for minimize, once per label.
			int i = 4, clicked = 0;
			for (String label : new String[] { a.getString(R.string.fullscreen), a.getString(R.string.minimize) }) {
				for (CircleView cv : find(a.findViewById(R.id.pager), CircleView.class)) {
					if (cv.getIcon() != null && label.equals(cv.getIcon().getText())) {
						int mark = pc.pc.received().size();
						cv.performClick();
						expect(VIEWERS[v], mark, SENT[v][i]);
						clicked++;
					}
				}
				i++;
			}
			// Two clicks in total across both labels are required, so each button must be found in
			// the pager's circle views.
			assertEquals(2, clicked);
		}
	}

	@Test
	public void volumeKeysNavigateOnlyWhenSet() throws Exception {
		ImageActivity a = start("irfan", "1");
		int mark = pc.pc.received().size();
		// Without the preference, volume up is still consumed and sent to the PC as VOLUMEUP.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNotNull(sentAfter(pc.pc, mark, "keyboard?key=VOLUMEUP"));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ImageSettings.VOLUME_AS_NAV, true).commit();
		mark = pc.pc.received().size();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNotNull(sentAfter(pc.pc, mark, "keyboard?key=RIGHT"));
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// The mark from before the volume-up press is reused, so this searches every request since
		// then for LEFT.
		assertNotNull(sentAfter(pc.pc, mark, "keyboard?key=LEFT"));
		// Volume down must not also be sent as VOLUMEDOWN; the server is given 200 ms to show that
		// it never arrives.
		assertNull(pc.pc.awaitReceived("GET /keyboard?key=VOLUMEDOWN", 200));
	}

	@Test
	public void tutorialOfferedOnceAndShown() {
		// No tutorial_image value is written, so the circle theme shows the startup offer whose OK
		// button opens the tutorial.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_image", "0").commit();
		ImageActivity a = RemoteTestSupport.started(Robolectric.buildActivity(ImageActivity.class,
				new Intent(app, ImageActivity.class).putExtra("img", "wpv")).setup()).get();
		View ok = a.findViewById(R.id.startup_container).findViewById(R.id.ok);
		ok.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageCircleTutorialActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(View.GONE, a.findViewById(R.id.startup_container).getVisibility());

		ImageCircleTutorialActivity t = Robolectric.buildActivity(ImageCircleTutorialActivity.class, started).setup().get();
		ViewPager steps = (ViewPager) t.findViewById(R.id.viewpager);
		// The tutorial pager has 11 steps, and its screen holds a live circle view for the user to
		// practise on.
		assertEquals(11, steps.getAdapter().getCount());
		assertNotNull(t.findViewById(R.id.remote_circle_image_view));
	}

	@Test
	public void tutorialClosedWhileAStepMovesOn() {
		ActivityController<ImageCircleTutorialActivity> c = Robolectric.buildActivity(ImageCircleTutorialActivity.class,
				new Intent(app, ImageCircleTutorialActivity.class)).setup();
		ViewPager steps = (ViewPager) c.get().findViewById(R.id.viewpager);
		// Step 1 is the tap step.
		steps.setCurrentItem(1);
		View circle = c.get().findViewById(R.id.remote_circle_image_view);
		circle.layout(0, 0, 600, 600);
		touch(circle, 300, 300, 0, 0); // the tap step done: the pager moves on after a second
		// The activity is destroyed before the delayed page change runs. The clock is then moved 2
		// seconds so that the posted change still runs without failing.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, steps.getCurrentItem());
	}
}
