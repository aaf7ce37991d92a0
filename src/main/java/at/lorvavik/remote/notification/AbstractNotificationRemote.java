/*
 * Receives the notification's button broadcasts and builds the ongoing remote-control
 * notification. The static `buildNotification` fills `RemoteViews` from the shared `PlayerStatus`.
 * It wires each button to a broadcast aimed back at the receiver class, carrying a `COMMAND`
 * extra. `onReceive` reads that extra and calls the subclass's media player. It then schedules a
 * delayed status poll. Subclasses provide their class, their player and their own
 * `buildNotification`.
 */
package at.lorvavik.remote.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.R;

public abstract class AbstractNotificationRemote extends BroadcastReceiver {

	/**
	 * Extra key. Its value is one of the three command strings below.
	 */
	public static final String COMMAND = "lorvavik.remote.COMMAND";

	public static final String PLAY_PAUSE = "lorvavik.remote.PLAY_PAUSE";
	public static final String NEXT = "lorvavik.remote.NEXT";
	public static final String CLOSE = "lorvavik.remote.CLOSE";

	/**
	 * The same id is used by `notify` and `cancel`, so a rebuild replaces the shown notification
	 * and close removes it.
	 */
	protected static final int NOTIFICATION_ID = 10000;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extra = intent.getExtras();
		if (extra != null) {
			// `Bundle.getString` with a default returns `"???"` when the key is missing or null.
			// That value matches no command, but it still reaches `update` below.
			String command = extra.getString(COMMAND, "???");
			if (command != null) {
				WebConnection.initialize(context);
				if (command.equals(PLAY_PAUSE)) {
					// The toggle follows the cached `PlayerStatus`. Only play/pause rebuilds the
					// notification at once, so its icon is redrawn.
					if (PlayerStatus.isPlaying()) { // check status
						pause(context);
					}
					else {
						play(context);
					}
					buildNotification(context);
				}
				else if (command.equals(NEXT)) {
					next(context);
				}
				else if (command.equals(CLOSE)) {
					closeNotification(context);
				}
				// Runs for every command, including `CLOSE` and unrecognised values.
				update(context);
			}
		}
	}

	protected void play(Context context) {
		getMediaPlayer(context).play();
	}

	protected void pause(Context context) {
		getMediaPlayer(context).pause();
	}

	protected void update(Context context) {
		new NotifyUpdateTask(context).executeSafe();
	}

	protected void next(Context context) {
		getMediaPlayer(context).next();
	}

	protected void closeNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * Background poll that asks the player for a status update 250 ms after a command, not
	 * immediately.
	 */
	public class NotifyUpdateTask extends MyAsyncTask<Void, Void, Void> {

		private Context context;

		public NotifyUpdateTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(250);
			}
			catch (Exception e) {
				// sleep...
			}
			// An interrupted or failed sleep is ignored and the update still runs.
			getMediaPlayer(context).update(true);
			return null;
		}
	}

	protected abstract Class<?> getThisClass();

	protected abstract void buildNotification(Context context);

	protected abstract AbstractMediaPlayer getMediaPlayer(Context context);

	/**
	 * Does nothing unless the `notification_control` preference is true (default false) and the
	 * device is Honeycomb or newer. `thisClass` receives the button broadcasts and `onClickClass`
	 * is the activity opened by tapping the notification.
	 */
	public static void buildNotification(Context context, Class<?> thisClass, Class<?> onClickClass) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean active = sp.getBoolean("notification_control", false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && active) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_remote);

			// ##################

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContent(remoteViews).setOngoing(true);

			Intent contentIntent = new Intent(context, onClickClass);
			// With `CLEAR_TOP` and `SINGLE_TOP`, an existing instance of the activity at the top
			// of its task is reused instead of a new one being stacked.
			contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pMain = PendingIntent.getActivity(context, 10, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(pMain);

			// ##################

			Intent intentPlay = new Intent(context, thisClass);
			intentPlay.putExtra(COMMAND, PLAY_PAUSE);
			// The three broadcast intents target the same class and differ only in extras. Extras
			// do not count in PendingIntent matching, so the distinct request codes 20, 21 and 22
			// keep them apart. Without them all buttons would share one command.
			PendingIntent pPlayPause = PendingIntent.getBroadcast(context, 20, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imagePlayPause, pPlayPause);

			// ##################

			Intent intentNext = new Intent(context, thisClass);
			intentNext.putExtra(COMMAND, NEXT);
			PendingIntent pNext = PendingIntent.getBroadcast(context, 21, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imageNext, pNext);

			// ##################

			Intent intentClose = new Intent(context, thisClass);
			intentClose.putExtra(COMMAND, CLOSE);
			PendingIntent pClose = PendingIntent.getBroadcast(context, 22, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imageClose, pClose);

			// ##################

			remoteViews.setTextViewText(R.id.title, PlayerStatus.getTitle());

			String subTitle = PlayerStatus.getSubtitle();
			remoteViews.setTextViewText(R.id.subTitle, subTitle);

			System.out.println("NOTIFICATION: '" + PlayerStatus.getSubtitle() + "'");

			// A null or empty subtitle hides the row, so the title is not followed by a blank
			// line.
			if (subTitle == null || subTitle.equals("")) {
				remoteViews.setViewVisibility(R.id.subTitle, View.GONE);
				System.out.println("NOTIFICATION: GONE");
			}
			else {
				remoteViews.setViewVisibility(R.id.subTitle, View.VISIBLE);
				System.out.println("NOTIFICATION: VISIBLE");
			}

			Bitmap bitmap = PlayerStatus.getBitmap();
			// The album image is shown only when a bitmap is cached and is hidden otherwise.
			if (bitmap != null) {
				remoteViews.setViewVisibility(R.id.imageAlbum, View.VISIBLE);
				remoteViews.setImageViewBitmap(R.id.imageAlbum, bitmap);
			}
			else {
				remoteViews.setViewVisibility(R.id.imageAlbum, View.GONE);
			}

			// ##################

			if (PlayerStatus.isPlaying()) {
				// The icon shows the action a tap would take: pause while playing, play otherwise.
				remoteViews.setImageViewResource(R.id.imagePlayPause, R.drawable.notification_pause);
			}
			else {
				remoteViews.setImageViewResource(R.id.imagePlayPause, R.drawable.notification_play);
			}

			// ##################
			Notification notification = mBuilder.build();
			notification.contentView = remoteViews;
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under the fixed id updates the existing notification in place.
			mNotificationManager.notify(NOTIFICATION_ID, notification);
		}
	}
}
