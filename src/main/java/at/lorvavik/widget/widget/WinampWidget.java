/*
 * Binds the three-column widget to one audio player and its remote activity. Each getMediaPlayer
 * call builds a new player object, and the icon opens the activity.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.audio.WinampRemoteActivity;
import at.lorvavik.widget.audio.mp.WinampMediaPlayer;

import lorvavik.remote.win.lite.R;

public class WinampWidget extends AbstractWidget_3x1
{


    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new WinampMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return WinampWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_audio_winamp_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return WinampRemoteActivity.class;
    }


}
