/*
 * Reloads the playlist in three steps. The adapter is emptied on the UI thread, the player fetches
 * the list in the background, and the result replaces the adapter contents. The contents are not
 * replaced if the task was cancelled or the fetch returned null.
 */
package at.lorvavik.remote;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlaylistItem;

import java.util.List;

public class PlaylistUpdateTask extends MyAsyncTask<Void, Void, List<PlaylistItem>> {

    private AbstractRemoteActivity remote;
    private AbstractMediaPlayer mp;

    private boolean cancel = false;

    public PlaylistUpdateTask(AbstractRemoteActivity remote, AbstractMediaPlayer mp) {
        this.remote = remote;
        this.mp = mp;
    }


    @Override
    protected void onPreExecute() {
        // clear adapter
        mp.getPlaylistAdapter(remote).clear();

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<PlaylistItem> result) {

        // A null result or a cancelled task leaves the adapter empty, as onPreExecute left it.
        if (!isCancelled() && result != null) {
            AbstractPlaylistAdapter pa = null;
            pa = mp.getPlaylistAdapter(remote);
            // Clearing before addAll makes the adapter hold exactly the fetched list.
            pa.clear();
            pa.addAll(result);
        }

        super.onPostExecute(result);
    }

    @Override
    protected List<PlaylistItem> doInBackground(Void... params) {

        return mp.updatePlaylist();
    }

}
