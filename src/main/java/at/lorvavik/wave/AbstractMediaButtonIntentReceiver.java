package at.lorvavik.wave;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;

/**
 * Intent Receiver for media button events.
 */
public abstract class AbstractMediaButtonIntentReceiver extends BroadcastReceiver {
    /**
     * The active media player, refreshed on every received event.
     */
    protected AbstractMediaPlayer mp;

    /**
     * onReceive receives the event.
     * Process it or drop it if not active
     *
     * @param context the media buttons context
     * @param intent  the intent with the key event
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The player is looked up again on every broadcast, before the active check. So mp holds
        // the latest player even for events that are then dropped.
        mp = getMediaPlayer(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        KeyEvent ke = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // An event is handled only when the "wc_active" preference is true (false when unset), the
        // intent carries a key event, and the key is being released. Acting only on ACTION_UP
        // makes one press trigger one call, not one for the down event and one for the up event.
        if (prefs.getBoolean("wc_active", false) && ke != null && ke.getAction() == KeyEvent.ACTION_UP) {

            // Each media key maps to exactly one callback. Key codes not listed here fall through
            // and are ignored.
            if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_CLOSE)
                close();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_EJECT)
                eject();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                fastforward();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT)
                next();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE)
                pause();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY)
                play();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                playpause();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
                prev();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD)
                record();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND)
                rewind();
            else if (ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP)
                stop();
        }
    }

    /**
     * Returns the active media player.
     *
     * @return the active media player
     */
    protected abstract AbstractMediaPlayer getMediaPlayer(Context context);

    /**
     * Called when the media close key is released.
     */
    protected abstract void close();

    /**
     * Called when the media eject key is released.
     */
    protected abstract void eject();

    /**
     * Called when the media fast forward key is released.
     */
    protected abstract void fastforward();

    /**
     * Called when the media next key is released.
     */
    protected abstract void next();

    /**
     * Called when the media pause key is released.
     */
    protected abstract void pause();

    /**
     * Called when the media play key is released.
     */
    protected abstract void play();

    /**
     * Called when the media play/pause key is released.
     */
    protected abstract void playpause();

    /**
     * Called when the media previous key is released.
     */
    protected abstract void prev();

    /**
     * Called when the media record key is released.
     */
    protected abstract void record();

    /**
     * Called when the media rewind key is released.
     */
    protected abstract void rewind();

    /**
     * Called when the media stop key is released.
     */
    protected abstract void stop();
}
