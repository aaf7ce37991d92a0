/*
 * Handles every broadcast for a media-control widget. onReceive initializes the connection, makes
 * sure a player exists and runs the player command for one of the four custom actions. It then
 * lets the subclass fill a new RemoteViews and pushes it to all widgets of the subclass's provider
 * class. setClickIntent makes buttons broadcast those actions back to the same provider, closing
 * the loop.
 */
package at.lorvavik.widget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import at.lorvavik.connection.IConnection;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;

abstract public class AbstractWidget extends AppWidgetProvider
{


    public static final String START_ACTION	= "at.lorvavik.mediaplayer.START";
    public static final String PLAYPAUSE_ACTION	= "at.lorvavik.mediaplayer.PLAYPAUSE";
    public static final String NEXT_ACTION	    = "at.lorvavik.mediaplayer.NEXT";
    public static final String PREV_ACTION	    = "at.lorvavik.mediaplayer.PREV";

    protected AbstractMediaPlayer mp;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        IConnection.initialize(context);

        // The player is created on first need through the subclass and kept for later broadcasts
        // to this instance.
        if(mp == null)
            mp = getMediaPlayer(context);

        RemoteViews rv = new RemoteViews(
                context.getPackageName(),getLayout());

        String action = intent.getAction();

        // Any other action, such as the framework's update, skips straight to the refresh below.
        if (action.equals(PLAYPAUSE_ACTION))
            playAction(rv, context);
        else if (action.equals(NEXT_ACTION))
            nextAction(rv, context);
        else if (action.equals(PREV_ACTION))
            prevAction(rv, context);
        else if(action.equals(START_ACTION))
            start(rv, context);

        alwaysAction(rv, context);

        // The views are rebuilt from scratch on every broadcast, so click intents must be
        // reattached each time. updateAppWidget with a ComponentName replaces the views of every
        // widget of that provider class.
        updateAction(rv, context);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context,getClazz());
        appWidgetManager.updateAppWidget(thisWidget, rv);
    }

    protected void start(RemoteViews rv, Context context)
    {
        Intent intent = new Intent(context, getActivityClass());
        // This flag is required because a receiver context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void playAction(RemoteViews rv, Context ctx)
    {
        if (PlayerStatus.isPlaying())
            mp.pause();
        else
            mp.play();
    }

    protected void prevAction(RemoteViews rv, Context ctx)
    {
        mp.prev();
    }

    protected void nextAction(RemoteViews rv, Context ctx)
    {
        mp.next();
    }

    /* helper methods */
    protected void setImageViewResource(RemoteViews rv, int id, int imageId)
    {
        rv.setImageViewResource(id, imageId);
    }

    protected void setClickIntent(Context ctx, RemoteViews rv, int id, String intentAction)
    {
        Intent myIntent = new Intent(ctx, getClazz());
        myIntent.setAction(intentAction);
        // Request code 0 is shared, but the intents differ by action, so each button gets its own
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, myIntent, 0);
        rv.setOnClickPendingIntent(id, pendingIntent);
    }

    /* template methods */
    protected abstract int getLayout();
    protected abstract Class<?> getActivityClass();
    protected abstract void alwaysAction(RemoteViews rv, Context context);
    protected abstract void updateAction(RemoteViews rv, Context context);
    protected abstract Class<?> getClazz();
    public abstract AbstractMediaPlayer getMediaPlayer(Context context);

}
