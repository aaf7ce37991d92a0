/*
 * Turns touches on a DVD navigation pad into navigation broadcasts. On press, the touched region
 * is selected; for a direction, a runnable is posted after the repeat delay and re-posts itself
 * every repeat interval, sending that direction each time. Moving off the region, cancel or
 * release stops it. A release then sends the selected region's command once, unless a long click
 * on OK already sent the context command. The LONG flag records that case so the release is
 * skipped.
 */
package com.lorvavik.remote.win.mediaplayer.classic;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavik.remote.settings.FragmentSettingsAdvanced;
import com.lorvavik.remote.theme.classic.view.DVDView;
import com.lorvavik.remote.view.circle.Mode;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerBroadcast;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;

public class ClassicSimpleDVDViewListener implements View.OnTouchListener,
		View.OnLongClickListener {

	public static int LONG_PRESS_TIME = 500;

	/**
	 * Set by onLongClick, then cleared by the next UP or CANCEL, which skips the release command.
	 */
	private boolean LONG = false;
	private Context context;
	private Mode mode = Mode.MODE_DOWN;

	final Handler _concurrentHandler = new Handler();
	/**
	 * Keeps a second repeat from being posted while one is still pending.
	 */
	private boolean mConcurrentActive = false;
	
	// Repeats the held direction
	Runnable _concurrentPressed = new Runnable() {
		public void run() {
			if (fixedAction == DVDView.BOTTOM) {
				MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_DOWN");
			} else if (fixedAction == DVDView.LEFT) {
				MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_LEFT");
			} else if (fixedAction == DVDView.RIGHT) {
				MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_RIGHT");	
			} else if (fixedAction == DVDView.TOP) {
				MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_UP");	
			}
			
			_concurrentHandler.postDelayed(_concurrentPressed,
					FragmentSettingsAdvanced.getRepeatIntervalTime(context));
		}
	};
	/**
	 * The region fixed at ACTION_DOWN; the repeat runnable reads it, so NOTHING sends no command.
	 */
	byte fixedAction = DVDView.NOTHING;

	private AbstractWINMediaPlayer mp;

	public ClassicSimpleDVDViewListener(final Context context, AbstractWINMediaPlayer mp) {
		super();
		this.context = context;
		this.mp = mp;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		DVDView dvd = (DVDView) v;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				
				fixedAction = dvd.getAction(event.getX(), event.getY());
				dvd.setSelection(fixedAction);
			
				// no repeat for OK and context
				if (!mConcurrentActive && dvd.getSelection() != DVDView.OK && dvd.getSelection() != DVDView.EXTRA) {
					mConcurrentActive = true;
					_concurrentHandler.postDelayed(_concurrentPressed,
							FragmentSettingsAdvanced.getRepeatDelayTime(context));
				}
				
	
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				
				// Sliding into any other region, or off the pad, stops repeating and clears the
				// selection; the release then matches no case and sends nothing.
				if (fixedAction != dvd.getAction(event.getX(), event.getY())) {
					mConcurrentActive = false;
					_concurrentHandler.removeCallbacks(_concurrentPressed);
					fixedAction  = DVDView.NOTHING;
					dvd.setSelection(fixedAction);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				
				mConcurrentActive = false;
				_concurrentHandler.removeCallbacks(_concurrentPressed);
				
				if (LONG) {
					dvd.resetSelection();
					LONG = false;
					break;
				}

				dvd.resetSelection();
				
				break;
			}
			case MotionEvent.ACTION_UP: {
				
				mConcurrentActive = false;
				_concurrentHandler.removeCallbacks(_concurrentPressed);
				
				if (LONG) {
					dvd.resetSelection();
					LONG = false;
					break;
				}

				// Sends the command for the region still selected; a tap on TOP sends
				// NAVIGATION_UP once, and NOTHING sends none.
				switch (dvd.getSelection()) {
				case DVDView.EXTRA:
					MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_CONTEXT");
					break;
				case DVDView.BOTTOM:
					MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_DOWN");
					break;
				case DVDView.LEFT:
					MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_LEFT");
					break;
				case DVDView.RIGHT:
					MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_RIGHT");
					break;
				case DVDView.TOP:
					MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_UP");
					break;
				case DVDView.OK:
					MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_OK");
					break;
				}
					
				dvd.resetSelection();

				
				break;
			}
		}
		// Returning false lets the view keep its own touch handling, which is what detects the
		// long click.
		return false;
	}

	/**
	 * A long click counts only on OK: it sends the context command, sets LONG and consumes the
	 * event; any other region returns false.
	 */
	@Override
	public boolean onLongClick(View v) {
		
		DVDView dvd = (DVDView) v;
		
		if (dvd.isOK()) {
			System.out.println("OK");
			MediaPlayerBroadcast.send(context, "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_CONTEXT");
			LONG = true;
			return true;
		}
		System.out.println("not OK");
		
		return false;
	}

}
