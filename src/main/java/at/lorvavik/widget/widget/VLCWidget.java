/*
 * Binds the three-column widget to one video player and its remote activity. Each getMediaPlayer
 * call builds a new player object, and the icon opens the activity.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.video.VLCRemoteActivity;
import at.lorvavik.widget.video.mp.VLCMediaPlayer;

import lorvavik.remote.win.lite.R;

public class VLCWidget extends AbstractWidget_3x1
{

    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new VLCMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return VLCWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_video_vlc_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return VLCRemoteActivity.class;
    }


}
