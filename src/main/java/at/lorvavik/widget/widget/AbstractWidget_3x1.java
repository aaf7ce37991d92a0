/*
 * Fixes the layout to one three-button row and, on every refresh, wires play/pause, next, previous
 * and the icon to broadcasts. Subclasses supply the provider class, player, icon drawable and
 * activity.
 */
package at.lorvavik.widget.widget;

import android.content.Context;
import android.widget.RemoteViews;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;

import lorvavik.remote.win.lite.R;

/**
 * Template for creating a widget with size 3 columns on 1 row.
 *
 */
abstract public class AbstractWidget_3x1 extends AbstractWidget
{

    @Override
    protected int getLayout() {
        return R.layout.mp_widget;
    }

    @Override
    abstract protected Class<?> getClazz();

    @Override
    public abstract AbstractMediaPlayer getMediaPlayer(Context context);

    /**
     * Nothing extra is needed per broadcast for this size.
     */
    @Override
    protected void alwaysAction(RemoteViews rv, Context context)
    {

    }

    @Override
    protected void updateAction(RemoteViews rv, Context context)
    {
        setClickIntent(context, rv, R.id.playPause, PLAYPAUSE_ACTION);
        setClickIntent(context, rv, R.id.next, NEXT_ACTION);
        setClickIntent(context, rv, R.id.prev, PREV_ACTION);
        setImageViewResource(rv, at.lorvavik.test.R.id.icon,getImageId());
        setClickIntent(context, rv, at.lorvavik.test.R.id.icon, START_ACTION);
    }

    /**
     * This drawable is shown on the icon, whose click sends START_ACTION to open getActivityClass.
     */
    protected abstract int getImageId();
}
