/*
 * Base app widget provider for a media player remote. It runs button commands and refreshes on a
 * repeating five-second alarm. Each broadcast gets fresh `RemoteViews`. The intent action picks
 * the command, and any other action, including the alarm and system updates, goes to
 * `updateAction`. The subclass's `alwaysAction` then runs, and the views are pushed to all widgets
 * of `getClazz`. Static counters shared by all subclasses track running widgets and consecutive
 * failed polls. After `MAX` failures views stop being pushed and alarm ticks cancel the alarm,
 * until a tap resets the count and restarts it.
 */
package at.lorvavik.remote.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import at.lorvavik.connection.IConnection;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.R;

public abstract class AbstractWidget extends AppWidgetProvider {

	public static final String PLAYPAUSE_ACTION = "at.lorvavik.mediaplayer.PLAYPAUSE";
	public static final String NEXT_ACTION = "at.lorvavik.mediaplayer.NEXT";
	public static final String PREV_ACTION = "at.lorvavik.mediaplayer.PREV";
	public static final String UPDATE_ACTION = "at.lorvavik.mediaplayer.UPDATE";

	/**
	 * Consecutive failed polls, counted up and reset by `UpdateTask`. At `MAX` (10) no views are
	 * pushed.
	 */
	public static int connectionIssue = 0;
	private static final int MAX = 10;

	/**
	 * Static, so it is shared by every widget class and lasts only as long as the process.
	 */
	private static int runningWidgets = 0;

	/**
	 * Time of the last poll. Being static, it throttles polls across all widget subclasses
	 * together.
	 */
	private static long lastUpdate = 0;

	protected AbstractMediaPlayer mp;

	/**
	 * Static, so any instance can tell whether an alarm was started. The intent fields below are
	 * per instance.
	 */
	private static AlarmManager mAlarmManager;
	private Intent mIntent;

	private PendingIntent mPendingIntent;

	public AbstractWidget() {
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		start(context);
		runningWidgets++;
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Clamped at zero so extra disable calls cannot go negative. The alarm stops once the
		// count reaches zero.
		if (runningWidgets > 0) {
			runningWidgets--;
		}
		if (runningWidgets <= 0) {
			stop(context);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		start(context);
		// A widget updated without an earlier `onEnabled` in this process still counts as running.
		runningWidgets = Math.max(runningWidgets, 1);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// `super.onReceive` first dispatches the standard widget broadcasts. Their actions then
		// fall into the final else branch below.
		super.onReceive(context, intent);

		IConnection.initialize(context);

		// The player is created lazily, once per provider instance.
		if (mp == null) {
			mp = getMediaPlayer(context);
		}

		RemoteViews rv = new RemoteViews(context.getPackageName(), getLayout());

		String action = intent.getAction();

		if (action.equals(PLAYPAUSE_ACTION)) {
			// After `MAX` failures a button tap runs no command. It resets the count, restarts the
			// alarm and refreshes. For example, after 10 failed polls, play/pause only reconnects.
			if (connectionIssue >= MAX) {
				connectionIssue = 0;
				start(context);
				updateAction(rv, context);
			}
			else {
				playAction(rv, context);
			}
		}
		else if (action.equals(NEXT_ACTION)) {
			if (connectionIssue >= MAX) {
				connectionIssue = 0;
				start(context);
				updateAction(rv, context);
			}
			else {
				nextAction(rv, context);
			}
		}
		else if (action.equals(PREV_ACTION)) {
			if (connectionIssue >= MAX) {
				connectionIssue = 0;
				start(context);
				updateAction(rv, context);
			}
			else {
				prevAction(rv, context);
			}
		}
		else if (action.equals(UPDATE_ACTION)) {
			// A tap on the main area always resets the failure count and restarts polling.
			connectionIssue = 0;
			start(context);
			updateAction(rv, context);
		}
		else {
			// Alarm ticks and other broadcasts refresh only below `MAX`. At `MAX` they cancel the
			// alarm.
			if (connectionIssue < MAX) {
				updateAction(rv, context);
			}
			else {
				stop(context);
			}
		}

		alwaysAction(rv, context);

		// The whole widget body is wired to `UPDATE_ACTION` on every broadcast.
		setClickIntent(context, rv, R.id.main, UPDATE_ACTION);

		// At `MAX` nothing is pushed, so the widget keeps showing its last views.
		if (connectionIssue < MAX) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, getClazz());
			appWidgetManager.updateAppWidget(thisWidget, rv);
		}
	}

	protected abstract Class<?> getClazz();

	protected abstract void updateAction(RemoteViews rv, Context context);

	protected abstract void alwaysAction(RemoteViews rv, Context context);

	protected abstract int getLayout();

	public abstract AbstractMediaPlayer getMediaPlayer(Context context);

	protected void playAction(RemoteViews rv, Context ctx) {
		if (PlayerStatus.isPlaying()) {
			mp.pause();
			setImageViewResource(rv, R.id.playPause, R.drawable.rm_play);
		}
		else {
			mp.play();
			setImageViewResource(rv, R.id.playPause, R.drawable.rm_pause);
		}
	}

	protected void prevAction(RemoteViews rv, Context ctx) {
		mp.prev();
	}

	protected void nextAction(RemoteViews rv, Context ctx) {
		mp.next();
	}

	protected void setTextViewText(RemoteViews rv, int viewId, String title) {
		rv.setTextViewText(viewId, title);
	}

	protected void setImageViewResource(RemoteViews rv, int viewId, int drawId) {
		rv.setImageViewResource(viewId, drawId);
	}

	protected void setClickIntent(Context ctx, RemoteViews rv, int resId, String action) {
		Intent myIntent = new Intent(ctx, getClazz());
		myIntent.setAction(action);
		// Request code 0 and flags 0 are shared, but each action string makes a different intent.
		// Each button therefore gets its own PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, myIntent, 0);
		rv.setOnClickPendingIntent(resId, pendingIntent);
	}

	/**
	 * Returns null for a recycled bitmap. It returns the image unchanged when `newHeight` exceeds
	 * its height. Otherwise it scales to `newHeight` times the display density, keeping the aspect
	 * ratio. Example: a 600x400 image with `newHeight` 200 at density 1.5 gives h=300 and
	 * w=(300*600)/400=450.
	 */
	public static Bitmap scaleDownBitmap(Bitmap image, int newHeight, Context context) {
		if (image.isRecycled()) {
			image = null;
		}
		else if (newHeight <= image.getHeight()) { // if already smaller don't scale (only down)
			final float densityMultiplier = context.getResources().getDisplayMetrics().density;

			int h = (int) (newHeight * densityMultiplier);
			int w = (int) ((double) (h * image.getWidth()) / image.getHeight());

			image = Bitmap.createScaledBitmap(image, w, h, true);
		}
		return image;
	}

	/**
	 * Polls the player in the background. Success resets the failure count and failure increments
	 * it. `onPostExecute` does nothing, so the new status shows only in views built by a later
	 * broadcast.
	 */
	public class UpdateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// At most one poll per 4000 ms. With the 5000 ms alarm each tick normally polls, while
			// taps within 4 s of a poll skip it.
			if (System.currentTimeMillis() - lastUpdate > 4000) {
				lastUpdate = System.currentTimeMillis();
				if (!mp.update(true)) {
					connectionIssue++;
				}
				else {
					connectionIssue = 0;
				}
			}
			return null;
		}
	}

	private void stop(Context ctx) {
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// An intent with the same action and request code is rebuilt here. It matches the
		// PendingIntent that `start` registered, so `cancel` finds that alarm.
		mIntent = new Intent();
		mIntent.setAction("at.lorvavik.remote.widget.SECONDS_UPDATE");
		mPendingIntent = PendingIntent.getBroadcast(ctx, 0, mIntent, 0);
		alarmManager.cancel(mPendingIntent);
		mAlarmManager = null;
	}

	private void start(Context ctx) {
		// Cancelling any earlier alarm first means repeated calls leave one alarm running.
		if (mAlarmManager != null) {
			stop(ctx);
		}
		mAlarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		mIntent = new Intent();
		mIntent.setAction("at.lorvavik.remote.widget.SECONDS_UPDATE");
		mPendingIntent = PendingIntent.getBroadcast(ctx, 0, mIntent, 0);
		// Non-waking RTC alarm every 5000 ms. A trigger time of 0 lies in the past, so the first
		// broadcast fires right away.
		mAlarmManager.setRepeating(AlarmManager.RTC, 0, 5 * 1000, mPendingIntent);
	}
}
