/*
 * Three-by-three widget showing album art, a bordered play/pause button and a progress bar. Each
 * refresh starts a status poll, then draws from the current `PlayerStatus`. Tapping either the art
 * or the button sends `PLAYPAUSE_ACTION`. `playAction` is overridden so the immediate icon swap
 * uses the same bordered drawables as `updateAction`.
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

public abstract class AbstractWidget_3x3 extends AbstractWidget {

	@Override
	protected int getLayout() {
		return R.layout.widget_3x3;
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

		// Art is set only when a bitmap is cached and survives scaling. Otherwise the image keeps
		// its layout default.
		Bitmap bmp = PlayerStatus.getBitmap();
		if(bmp != null){
			// 160 dp becomes pixels here, e.g. 320 at density 2. `scaleDownBitmap` multiplies by
			// density again, so at density 2 a bitmap at least 320 tall is scaled to height 640.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
			Bitmap bm = scaleDownBitmap(bmp, (int)px, context);
			if(bm != null){
				rv.setImageViewBitmap(R.id.image, bm);
			}
		}
		if (PlayerStatus.isPlaying()) {
			rv.setImageViewResource(R.id.playPause, R.drawable.rm_pause_border);
		}
		else {
			rv.setImageViewResource(R.id.playPause, R.drawable.rm_play_border);
		}

	
		setClickIntent(context, rv, R.id.playPause, PLAYPAUSE_ACTION);
		setClickIntent(context, rv, R.id.image, PLAYPAUSE_ACTION);

	}

	@Override
	protected void playAction(RemoteViews rv, Context ctx) {
		if (PlayerStatus.isPlaying()) {
			mp.pause();
			setImageViewResource(rv, R.id.playPause, R.drawable.rm_play_border);
		}
		else {
			mp.play();
			setImageViewResource(rv, R.id.playPause, R.drawable.rm_pause_border);
		}
	}

	@Override
	protected void alwaysAction(RemoteViews rv, Context context) {
		// Set on every broadcast, so the progress bar moves even on button presses. It uses the
		// cached max and position with a determinate bar.
		rv.setProgressBar(R.id.progressBar, PlayerStatus.getMax(), PlayerStatus.getProgress(), false);
	}
}
