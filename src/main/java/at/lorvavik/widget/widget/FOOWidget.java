/*
 * Binds the three-column widget to one audio player and its remote activity. Each getMediaPlayer
 * call builds a new player object, and the icon opens the activity.
 */
package at.lorvavik.widget.widget;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.widget.audio.FOORemoteActivity;
import at.lorvavik.widget.audio.mp.FOOMediaPlayer;

import lorvavik.remote.win.lite.R;

public class FOOWidget extends AbstractWidget_3x1
{


    @Override
    public AbstractMediaPlayer getMediaPlayer(Context context) {
        return new FOOMediaPlayer(context);
    }

    /**
     * This must name this class, since updates and button broadcasts are addressed to it.
     */
    @Override
    protected Class<?> getClazz() {
        return FOOWidget.class;
    }

    @Override
    protected int getImageId() {
        return R.drawable.home_audio_foobar_small;
    }

    @Override
    protected Class<?> getActivityClass() {
        return FOORemoteActivity.class;
    }


}
