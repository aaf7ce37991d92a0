/*
 * Starts from SplashScreen, follows the intent it starts into Homescreen, and confirms any dialog
 * still showing. It then handles each position of the home grid in turn: it scrolls to the tile,
 * taps it through the window, builds the activity the tap started, checks it with assertUsable and
 * finishes it. tap and start end by advancing the main looper 600 ms of simulated time, so posted
 * work settles before the next look. check walks the view tree recursively and uses inScroller,
 * top and within for the placement and hit tests.
 */
package com.lorvavik.remote.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The walk from the start on a phone of 360 by 740 dp, with native graphics: each home tile is tapped, overlays are
 * closed by their buttons, and every control and text shown must have a size, lie on the screen (or in a list or
 * scroller) and be the view that a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

	@Rule
	public PcServerRule pc = new PcServerRule();

	@Test
	public void everyTileOfTheStartOpensAUsableScreen() throws Exception {
		pc.select(RuntimeEnvironment.getApplication());
		lorvavik.remote.win.lite.ShowApp.warmNativeGraphics();
		Robolectric.buildActivity(SplashScreen.class).setup();
		idle();
		Homescreen home = (Homescreen) start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Each dialog still open after start-up is confirmed by its positive button before the
		// home screen is checked.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) tap(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
		closeOverlays(home);
		assertUsable("home", home.getWindow().getDecorView());

		GridView grid = (GridView) home.findViewById(com.lorvavik.homescreen.R.id.grid_layout);
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// setSelection scrolls the grid so that tile i has a child view. getChildAt takes an
			// index relative to the first visible position: for example, tile 14 with position 12
			// first is child 2.
			grid.setSelection(i);
			idle();
			tap(grid.getChildAt(i - grid.getFirstVisiblePosition()));
			// The tap must have started an activity. Its intent is read from the home shadow and
			// then built by start.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertNotNull("tile " + i + " starts nothing", next);
			Activity screen = start(next);
			closeOverlays(screen);
			assertUsable(screen.getClass().getSimpleName() + " (tile " + i + ")", screen.getWindow().getDecorView());
			opened.add(screen.getClass().getSimpleName());
			screen.finish();
		}
		// Every tile must have added exactly one screen name, so the two counts must match.
		assertEquals(grid.getAdapter().getCount(), opened.size());
	}

	private static void idle() {
		// idleFor advances the simulated clock by 600 ms and runs everything that falls due,
		// including delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The intent names its target only by class name, so the class is loaded by reflection to
		// build that activity.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** A finger down and up on the middle of v, dispatched through its window. */
	private static void tap(View v) {
		Rect r = new Rect();
		// getGlobalVisibleRect returns false when no part of v is on the screen; otherwise the
		// centre of r becomes the touch point.
		assertTrue(v + " is not on the screen", v.getGlobalVisibleRect(r));
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		// Dispatching at the root rather than at v lets the hierarchy route the touch, so a view
		// covering v would receive it instead.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		idle();
	}

	/** Taps the cancel or OK button of each hint or tutorial shown over the screen. */
	private static void closeOverlays(Activity a) {
		// At most four overlays are closed. Each round looks up cancel first, then ok, by id name
		// in the app's package, and stops when neither is shown.
		for (int round = 0; round < 4; round++) {
			View button = null;
			for (String name : new String[] { "cancel", "ok" })
				if (button == null) button = shown(a.getWindow().getDecorView(), a.getResources().getIdentifier(name, "id", a.getPackageName()));
			if (button == null) return;
			tap(button);
		}
	}

	private static View shown(View v, int id) {
		// A view that is not shown hides its whole subtree, so the search stops there.
		if (!v.isShown()) return null;
		// Only a clickable view with the id counts, so a non-clickable view with the same id is
		// passed over.
		if (v.getId() == id && v.isClickable()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) return found;
			}
		return null;
	}

	private static void assertUsable(String screen, View root) {
		check(screen, root, root);
	}

	private static void check(String screen, View v, View root) {
		if (!v.isShown()) return;
		// A control is any clickable view, or any TextView with non-blank text.
		boolean control = v.isClickable() || v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0;
		if (control) {
			String what = screen + ": " + v.getClass().getSimpleName() + " " + (v instanceof TextView ? ((TextView) v).getText() : "")
					+ " " + v.getWidth() + "x" + v.getHeight();
			assertTrue(what + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
			// Views inside a scroller or pager may be partly scrolled out, so only their size is
			// checked.
			if (!inScroller(v)) {
				Rect r = new Rect();
				// The visible rectangle must equal the full size, so a view clipped by the screen
				// edge also fails.
				assertTrue(what + " is off the screen", v.getGlobalVisibleRect(r)
						&& r.width() == v.getWidth() && r.height() == v.getHeight());
				if (v.isClickable()) {
					View hit = top(root, r.centerX(), r.centerY());
					// The check passes when the hit view is v, lies inside v, or is an ancestor of
					// v; any other view means something drawn above v would take the touch.
					assertTrue(what + " is covered by " + hit, within(hit, v) || within(v, hit));
				}
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(screen, ((ViewGroup) v).getChildAt(i), root);
	}

	private static boolean inScroller(View v) {
		// Walks up through the parents until one is not a View, such as the view root.
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
					|| p instanceof android.support.v4.view.ViewPager) return true;
		return false;
	}

	/** The last drawn shown view under the point. */
	private static View top(View v, int x, int y) {
		Rect r = new Rect();
		// A view whose visible rectangle misses the point cannot hold the hit, so its children are
		// not searched.
		if (!v.isShown() || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View hit = top(((ViewGroup) v).getChildAt(i), x, y);
				if (hit != null) return hit;
			}
		return v;
	}

	private static boolean within(View inner, View outer) {
		// The walk starts at inner itself, so a view counts as within itself.
		for (Object p = inner; p instanceof View; p = ((View) p).getParent())
			if (p == outer) return true;
		return false;
	}
}
