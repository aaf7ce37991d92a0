package at.lorvavik.widget.audio;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.audio.mp.WinampMediaPlayer;
import at.lorvavik.widget.video.AbstractSimpleRemote;

/**
 * Custom winamp remote activity.
 */
public class WinampRemoteActivity extends AbstractSimpleRemote {

    /**
     * onCreate sets up the media player and the extra buttons.
     *
     * @param savedInstanceState saved instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mp is assigned before super.onCreate, so it is already set while the superclass sets
        // itself up.
        mp = new WinampMediaPlayer(this);
        super.onCreate(savedInstanceState);
        addExtra(getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw);
        addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);
        // The play extra takes its ids from lorvavik.remote.win.lite.R, the others from
        // at.lorvavik.remote.R. onClick compares each button against the matching class.
        addExtra(getString(lorvavik.remote.win.lite.R.string.extra_play),
                lorvavik.remote.win.lite.R.drawable.rm_play_small);
        addExtra(getString(R.string.extra_jump), R.drawable.rm_jump);
    }

    /**
     * Is called when a button is pressed.
     *
     * @param v the view that triggered this call
     */
    @Override
    public void onClick(View v) {
        if (mp instanceof WinampMediaPlayer) {
            WinampMediaPlayer winamp = (WinampMediaPlayer) mp;

            // Buttons are matched by the drawable id given to addExtra. The play button calls
            // playSimple, which sends a plain play instead of the toggle.
            if (v.getId() == R.drawable.rm_jump_rw)
                winamp.decreaseProgress();
            else if (v.getId() == R.drawable.rm_stop)
                winamp.stop();
            else if (v.getId() == R.drawable.rm_jump)
                winamp.increaseProgress();
            else if (v.getId() == lorvavik.remote.win.lite.R.drawable.rm_play_small)
                winamp.playSimple();
        }
    }
}
