/*
 * Connects the three-column widget to one audio player and the remote activity its icon opens.
 * Each getMediaPlayer call returns a fresh player object.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.audio.SpotifyRemoteActivity;
import at.lorvavik.widget.audio.mp.SpotifyMediaPlayer;

import lorvavik.remote.win.lite.R;

public class SpotifyWidget extends AbstractWidget_3x1
{
    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new SpotifyMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return SpotifyWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_audio_spotify_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return SpotifyRemoteActivity.class;
    }

}
