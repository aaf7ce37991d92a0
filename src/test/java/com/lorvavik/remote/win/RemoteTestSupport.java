package com.lorvavik.remote.win;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;

import pcserver.PcServer;

/**
 * Helpers of the remote screen tests: what the PC stand-in got after a mark, touches and view
 * lookups.
 */
public class RemoteTestSupport {

	private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

	/** Keeps the screen, to be closed by closeStarted. */
	public static <T extends ActivityController<?>> T started(T controller) {
		STARTED.add(controller);
		return controller;
	}

	/**
	 * Closes the kept screens, so their fragments' local broadcast receivers don't answer the next
	 * screens.
	 */
	public static void closeStarted() {
		for (ActivityController<?> c : STARTED) {
			c.pause().stop().destroy();
		}
		STARTED.clear();
	}

	/**
	 * The first request the stand-in logged from line mark on whose path starts with path, running
	 * the main looper while waiting up to 5 s; null if none.
	 */
	public static String sentAfter(PcServer pc, int mark, String path) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<String> lines = pc.received();
			for (int j = mark; j < lines.size(); j++) {
				if (lines.get(j).startsWith("GET /" + path + " ")) {
					return lines.get(j);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Drops the local broadcast manager kept from an earlier test, which would hand its receivers
	 * that test's application.
	 */
	public static void freshLocalBroadcasts() throws Exception {
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** One touch of a view from (x, y) to (x + dx, y + dy). */
	public static void touch(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Every view of the class under root. */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
