/*
 * Three-by-one widget. Each refresh starts a status poll. It then fills the play/pause icon, title
 * and subtitle from the current `PlayerStatus`. It also wires the play/pause and next buttons.
 */
package at.lorvavik.remote.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.R;

public abstract class AbstractWidget_3x1 extends AbstractWidget {

	public abstract AbstractMediaPlayer getMediaPlayer(Context context);

	protected int getLayout(){
		return R.layout.widget_3x1;
	}

	protected abstract Class<?> getClazz();

	protected void updateAction(RemoteViews rv, Context context) {
		// The poll runs asynchronously, so the views below show the status from before it
		// finishes.
		UpdateTask updateTask = new UpdateTask();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			updateTask.execute();
		}

		if (PlayerStatus.isPlaying()) {
			rv.setImageViewResource(R.id.playPause, R.drawable.rm_pause);
		}
		else {
			rv.setImageViewResource(R.id.playPause, R.drawable.rm_play);
		}

		setTextViewText(rv, R.id.title, PlayerStatus.getTitle());
		setTextViewText(rv, R.id.subTitle, PlayerStatus.getSubtitle());

		setClickIntent(context, rv, R.id.playPause, PLAYPAUSE_ACTION);
		setClickIntent(context, rv, R.id.next, NEXT_ACTION);

	}

	/**
	 * This size adds nothing that must be set on every broadcast.
	 */
	protected void alwaysAction(RemoteViews rv, Context context) {

	}
}
