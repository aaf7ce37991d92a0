/*
 * Four-by-two widget. Each refresh starts a status poll, then shows album art, play/pause icon,
 * title and subtitle from the current `PlayerStatus`. It wires the play/pause, next and previous
 * buttons and sets the progress bar on every broadcast.
 */
package at.lorvavik.remote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.R;

public abstract class AbstractWidget_4x2 extends AbstractWidget {

	@Override
	protected int getLayout() {
		return R.layout.widget_4x2;
	}

	public abstract AbstractMediaPlayer getMediaPlayer(Context context);

	protected abstract Class<?> getClazz();

	protected void updateAction(RemoteViews rv, Context context) {
		UpdateTask updateTask = new UpdateTask();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			updateTask.execute();
		}

		Bitmap bmp = PlayerStatus.getBitmap();
		if(bmp != null){
			// Same 160 dp target as the three-by-three widget. It is converted to pixels here
			// before `scaleDownBitmap` applies density again.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
			Bitmap bm = scaleDownBitmap(bmp, (int)px, context);
			if(bm != null){
				rv.setImageViewBitmap(R.id.image, bm);
			}
		}
		if (PlayerStatus.isPlaying()) {
			rv.setImageViewResource(R.id.playPause, R.drawable.rm_pause);
		}
		else {
			rv.setImageViewResource(R.id.playPause, R.drawable.rm_play);
		}

		setTextViewText(rv, R.id.title, PlayerStatus.getTitle());
		setTextViewText(rv, R.id.subTitle, PlayerStatus.getSubtitle());

		// Each button gets its own action. This is the only size that also wires previous.
		setClickIntent(context, rv, R.id.playPause, PLAYPAUSE_ACTION);
		setClickIntent(context, rv, R.id.next, NEXT_ACTION);
		setClickIntent(context, rv, R.id.prev, PREV_ACTION);

	}

	@Override
	protected void alwaysAction(RemoteViews rv, Context context) {
		// Runs on every broadcast, so progress updates even when only a button command ran.
		rv.setProgressBar(R.id.progressBar, PlayerStatus.getMax(), PlayerStatus.getProgress(), false);
	}
}
