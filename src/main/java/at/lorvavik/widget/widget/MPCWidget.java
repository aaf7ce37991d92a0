/*
 * Binds the three-column widget to one video player and its remote activity. Each getMediaPlayer
 * call builds a new player object, and the icon opens the activity.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.video.MPCRemoteActivity;
import at.lorvavik.widget.video.mp.MPCMediaPlayer;

import lorvavik.remote.win.lite.R;

public class MPCWidget extends AbstractWidget_3x1
{

    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new MPCMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return MPCWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_video_mpc_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return MPCRemoteActivity.class;
    }


}
