package at.lorvavik.widget.audio;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;
import at.lorvavik.widget.audio.mp.FOOMediaPlayer;
import at.lorvavik.widget.video.AbstractSimpleRemote;

/**
 * Custom foobar2000 remote activity.
 */
public class FOORemoteActivity extends AbstractSimpleRemote {

    /**
     * onCreate sets up the media player and the extra buttons.
     *
     * @param savedInstanceState saved instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mp is assigned before super.onCreate, so it is already set while the superclass sets
        // itself up.
        mp = new FOOMediaPlayer(this);
        super.onCreate(savedInstanceState);
        addExtra(getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw);
        addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);
        addExtra(getString(R.string.extra_jump), R.drawable.rm_jump);
    }

    /**
     * Is called when a button is pressed.
     *
     * @param v the view that triggered this call
     */
    @Override
    public void onClick(View v) {
        // Clicks do nothing unless mp is a FOOMediaPlayer.
        if (mp instanceof FOOMediaPlayer) {
            FOOMediaPlayer foo = (FOOMediaPlayer) mp;

            // Extra buttons are told apart by comparing the view id with the drawable id passed to
            // addExtra in onCreate. Both places must use the same R constant.
            if (v.getId() == R.drawable.rm_jump_rw)
                foo.decreaseProgress();
            else if (v.getId() == R.drawable.rm_stop)
                foo.stop();
            else if (v.getId() == R.drawable.rm_jump)
                foo.increaseProgress();
        }
    }
}
