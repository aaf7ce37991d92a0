/*
 * Binds the three-column widget to the user-defined video player and its remote activity. Each
 * getMediaPlayer call builds a new player object, and the icon opens the activity.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.video.UserRemoteActivity;
import at.lorvavik.widget.video.mp.UserMediaPlayer;

import lorvavik.remote.win.lite.R;

public class UserWidget extends AbstractWidget_3x1
{
    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new UserMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return UserWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_video_userdefined_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return UserRemoteActivity.class;
    }

}
