/*
 * Helpers shared by the input tests. startServer runs a PcServer in a new temporary folder with no
 * credentials, writes its address and ports into the default preferences, and reloads ServerUtil.
 * touch and touch2 build one- and two-finger MotionEvents and dispatch them straight to a view.
 */
package com.lorvavik.win.base;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.server.util.ServerUtil;

import java.io.File;
import java.nio.file.Files;

import pcserver.PcServer;

/**
 * Test helpers: the PC stand-in on free loopback ports, set as the current server, and touches.
 */
public class InputTests {

	public static PcServer startServer(Context context) throws Exception {
		File root = Files.createTempDirectory("pc").toFile();
		// User and password are null, so requests carry an empty user, as the user= prefixes in
		// the tests show.
		PcServer server = PcServer.start(root, null, null);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ip", "127.0.0.1")
				.putString("port_rest", String.valueOf(server.httpPort()))
				.putString("port_udp", String.valueOf(server.udpPort())).commit();
		// Reloads ServerUtil, so the next lookup reads the address and ports just written.
		ServerUtil.notifyDataSetChanged();
		return server;
	}

	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. The event is recycled after dispatch
		// because obtain draws it from a pool.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A touch with two fingers; action is ACTION_POINTER_DOWN (second finger) or ACTION_MOVE. */
	public static void touch2(View v, int action, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
		float[][] xy = { { x0, y0 }, { x1, y1 } };
		for (int i = 0; i < 2; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[i][0];
			pc[i].y = xy[i][1];
		}
		// For the second finger, pointer index 1 is packed into the action bits above
		// ACTION_POINTER_INDEX_SHIFT. ACTION_MOVE is left as it is.
		if (action == MotionEvent.ACTION_POINTER_DOWN)
			action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The arguments are pointer count 2, meta and button state 0, x and y precision 1, and
		// device id, edge flags, source and flags all 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
