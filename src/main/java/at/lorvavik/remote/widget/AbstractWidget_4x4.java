/*
 * Builds the 4x4 home-screen widget view from the shared player state. Each update starts a
 * background UpdateTask, shows the cover bitmap scaled to fit the layout, swaps the play/pause
 * icon to match playback, and binds the three transport buttons to broadcast actions. alwaysAction
 * refreshes only the progress bar. Subclasses supply the target class and the media player.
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

/**
 * Defines a model of a widget that can be shown by installing the remote to an android device.
 * 
 * 
 */
public abstract class AbstractWidget_4x4 extends AbstractWidget
{

  protected int getLayout()
  {
    return R.layout.widget_4x4;
  }

  protected void updateAction(RemoteViews remoteViews, Context context)
  {
    UpdateTask updateTask = new UpdateTask();
    // executeOnExecutor only exists from API 11, so older devices fall back to plain execute().
    if (Build.VERSION.SDK_INT >= 11)
    {
      updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    else
    {
      updateTask.execute();
    }

    Bitmap bmp = PlayerStatus.getBitmap();
    if (bmp != null)
    {
      float val = 160;// dips
      // Converts 160 dp to pixels for this screen, so the cover keeps the same physical size. For
      // example, it gives 320 px at a density of 2.0.
      val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, context.getResources().getDisplayMetrics());
      Bitmap bm = scaleDownBitmap(bmp, (int) val, context);// NOSONAR
      if (bm != null)
      {
        remoteViews.setImageViewBitmap(R.id.image, bm);
      }
    }

    if (PlayerStatus.isPlaying())
    {
      remoteViews.setImageViewResource(R.id.playPause, R.drawable.rm_pause);
    }
    else
    {
      remoteViews.setImageViewResource(R.id.playPause, R.drawable.rm_play);
    }
    setClickIntent(context, remoteViews, R.id.playPause, "at.lorvavik.mediaplayer.PLAYPAUSE");
    setClickIntent(context, remoteViews, R.id.next, "at.lorvavik.mediaplayer.NEXT");
    setClickIntent(context, remoteViews, R.id.prev, "at.lorvavik.mediaplayer.PREV");
  }

  protected abstract Class<?> getClazz();

  protected void alwaysAction(RemoteViews remoteViews, Context context)
  {
    remoteViews.setProgressBar(R.id.progressBar, PlayerStatus.getMax(), PlayerStatus.getProgress(), false);
  }

  public abstract AbstractMediaPlayer getMediaPlayer(Context context);

}
