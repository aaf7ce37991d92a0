package com.lorvavik.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvavik.remote.widget.Widget;
import com.lorvavik.util.asynctask.MyAsyncTask;

/**
 * Polls the current player once a second. Every "update" seconds (preference, default 5) and right
 * after notifyDataSetChanged it reads the full status from the PC; in between it only advances
 * the progress. Each tick is shown on the UI thread and passed on to the now-playing widget.
 */
public class MPUpdateTask extends MyAsyncTask<Void, Void, Void> {

	/**
	 * Set when a command changed the player, so the next tick reads the status at once.
	 */
	private static volatile boolean changed = true;

	/**
	 * Action of the broadcast that tells the now-playing widget about a new status.
	 */
	public static final String ACTION_STATUS = "com.lorvavik.mediaplayer.STATUS";

	private final Context context;
	private final AbstractMediaPlayer mp;
	private final SharedPreferences prefs;
	private int count = 0;

	public MPUpdateTask(Context context) {
		this.context = context;
		this.mp = MPInterface.getMediaPlayer(context);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void notifyDataSetChanged() {
		changed = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (!isCancelled()) {
			int update = getInterval();
			boolean online = changed || count % update == 0;
			if (online) {
				changed = false;
				count = 0;
			}
			count++;
			// At the end of a track the next tick reads the new one.
			if (mp.getStatus().isPlaying() && mp.getMax() > 0 && mp.getStatus().getProgress() >= mp.getMax())
				changed = true;
			mp.update(online);
			publishProgress();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}

	private int getInterval() {
		try {
			return Math.max(1, Integer.parseInt(prefs.getString("update", "5")));
		} catch (Exception e) {
			return 5;
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		mp.updateFront(context);
		Intent widget = new Intent(context, Widget.class);
		widget.setAction(ACTION_STATUS);
		context.sendBroadcast(widget);
	}
}
