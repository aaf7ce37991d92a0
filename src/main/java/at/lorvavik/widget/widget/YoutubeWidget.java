/*
 * Connects the three-column widget to one video player and the remote activity its icon opens.
 * Each getMediaPlayer call returns a fresh player object.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.video.YouTubeRemoteActivity;
import at.lorvavik.widget.video.mp.YouTubeMediaPlayer;

import lorvavik.remote.win.lite.R;

public class YoutubeWidget extends AbstractWidget_3x1
{

    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new YouTubeMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return YoutubeWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_video_youtube_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return YouTubeRemoteActivity.class;
    }


}
