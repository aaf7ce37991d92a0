/*
 * Implements a stopwatch kept in the default shared preferences, so it survives UI restarts. It
 * stores a start timestamp, which is zero when stopped, plus the milliseconds gathered before the
 * last pause. getTime adds the live span to that total, and play, pause and reset rewrite the two
 * keys.
 */
package com.lorvavik.remote.win.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PresentationTimer {
	private static final String TIMER_START = "presentation_time_start";
	private static final String TIMER_ELLAPSED = "presentation_time_ellapsed";
	
	public static boolean isRunning(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long time = prefs.getLong(TIMER_START, 0);
		// A start of 0 means stopped; any positive timestamp means running.
		return time > 0;
	}
	
	public static void playPause(Context context) {
		if (isRunning(context))
			pause(context);
		else
			play(context);
			
	}
	
	public static void play(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// The stored total is left alone, so after a pause the timer resumes from where it
		// stopped.
		edit.putLong(TIMER_START, System.currentTimeMillis());
		edit.commit();
	}
	
	public static void pause(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		// getTime must run before start is cleared so the live span is added in. For example, a
		// total of 10000 started 5000 ms ago stores 15000.
		edit.putLong(TIMER_ELLAPSED, getTime(context));
		edit.putLong(TIMER_START, 0);
		edit.commit();
	}
	
	public static void reset(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(TIMER_ELLAPSED, 0);
		edit.putLong(TIMER_START, 0);
		edit.commit();
	}
	
	
	
	public static Long getTime(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long ellapsed = prefs.getLong(TIMER_ELLAPSED, 0);
		long start = prefs.getLong(TIMER_START, 0);

		
		if (start > 0) {
			ellapsed+=(System.currentTimeMillis() - start);
		}
		return ellapsed;
	}
	
	public static Long getTimeInSeconds(Context context) {
		return getTime(context)/1000;
	}
	
	// mm:ss below one hour, hh:mm below 100 hours, otherwise the timer is reset
	public static String getFormattedTime(Context context) {
		long ellapsed = getTime(context);
		// For example, 125000 ms gives 2 minutes and 5 seconds, which shows as "02:05".
		if (ellapsed < 3600000) { 
			long seconds = (ellapsed/1000) % 60;
			long minutes = (ellapsed/1000) / 60;
			
			return String.format("%02d:%02d", minutes, seconds);
		} else if (ellapsed < 360000000) { 
			long minutes = (ellapsed/60000) % 60;
			long hour = (ellapsed/60000) / 60;
			
			return String.format("%02d:%02d", hour, minutes);
		}
		else {
			// At 360000000 ms (100 hours) or more, both keys are cleared and the display shows
			// "00:00".
			reset(context);
			return String.format("%02d:%02d", 0, 0);
		}
	}
}
