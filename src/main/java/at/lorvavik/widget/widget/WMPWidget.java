/*
 * Binds the three-column widget to one video player and its remote activity. Each getMediaPlayer
 * call builds a new player object, and the icon opens the activity.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.video.WMPRemoteActivity;
import at.lorvavik.widget.video.mp.WMPMediaPlayer;

import lorvavik.remote.win.lite.R;

public class WMPWidget extends AbstractWidget_3x1
{
    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new WMPMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return WMPWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_video_wmp_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return WMPRemoteActivity.class;
    }


}
