/*
 * Binds the three-column widget to one player and its remote activity. getMediaPlayer builds a new
 * player object on each call, and the icon opens the activity.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.video.DefaultRemoteActivity;
import at.lorvavik.widget.video.mp.DefaultMediaPlayer;

import lorvavik.remote.win.lite.R;

public class DefaultWidget extends AbstractWidget_3x1
{


    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new DefaultMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return DefaultWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_video_default_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return DefaultRemoteActivity.class;
    }


}
