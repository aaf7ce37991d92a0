package at.lorvavik.widget.audio;

import android.os.Bundle;
import android.view.View;

import at.lorvavik.widget.audio.mp.SpotifyMediaPlayer;
import at.lorvavik.widget.video.AbstractSimpleRemote;

import lorvavik.remote.win.lite.R;

/**
 * Custom spotify remote activity.
 */
public class SpotifyRemoteActivity extends AbstractSimpleRemote {

    /**
     * onCreate sets up the media player and the extra buttons.
     *
     * @param savedInstanceState saved instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mp is assigned before super.onCreate, so it is already set while the superclass sets
        // itself up.
        mp = new SpotifyMediaPlayer(this);
        super.onCreate(savedInstanceState);
        addExtra(getString(R.string.extra_back), R.drawable.rm_back);
        // The search drawable comes from at.lorvavik.remote.R, while the other two come from the
        // lite R class. onClick must compare against the same class for each button.
        addExtra(getString(R.string.extra_search), at.lorvavik.remote.R.drawable.rm_search);
        addExtra(getString(R.string.extra_forward), R.drawable.rm_forward);
        // findViewById returns null when the layout has no progressBar, hence the check. The bar
        // is hidden, and this player's progress methods do nothing.
        View v = findViewById(R.id.progressBar);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

    }

    /**
     * Is called when a button is pressed.
     *
     * @param v the view that triggered this call
     */
    @Override
    public void onClick(View v) {
        if (mp instanceof SpotifyMediaPlayer) {
            SpotifyMediaPlayer spotify = (SpotifyMediaPlayer) mp;

            if (v.getId() == R.drawable.rm_back)
                spotify.browseBack();
            else if (v.getId() == at.lorvavik.remote.R.drawable.rm_search)
                spotify.search();
            else if (v.getId() == R.drawable.rm_forward)
                spotify.browseFwd();
        }
    }
}
