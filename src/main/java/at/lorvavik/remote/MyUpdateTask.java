/*
 * Polls the player once a second on a background thread until cancelled. After each poll it
 * publishes progress, so the view and the playlist selection refresh on the UI thread. Once in
 * every update ticks (the "update" preference, default 5), the poll is flagged as a full update
 * unless interrupt is set.
 */
package at.lorvavik.remote;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;

public class MyUpdateTask extends AsyncTask<Void, Void, Void>
{
	protected AbstractRemoteActivity remote;
	protected AbstractMediaPlayer mp;
	protected SharedPreferences prefs;

	protected boolean interrupt = false;
	protected boolean cancel = false;
	protected int count = 0;

	public MyUpdateTask(AbstractRemoteActivity remote, AbstractMediaPlayer mp)
	{
		this.remote = remote;
		this.mp = mp;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(remote);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		remote.updateView();
		mp.updatePlaylistSelection(remote);
	}


	@Override
	protected void onCancelled() {
		cancel = true;
		super.onCancelled();
	}

	public void interrupt(boolean val)
	{
		// Clearing the interrupt resets count, so the cycle starts over.
		interrupt = val;
		if(!val)
			count = 0;
	}

	@Override
	protected Void doInBackground(Void... params) {

		while(!cancel)
		{
			// Read on each pass, so a changed preference applies without restarting the task; a
			// non-numeric value throws NumberFormatException.
			int update = Integer.valueOf(prefs.getString("update", "5"));

			try {
				Thread.sleep(1000);
			} catch(Exception e) {}

			count++;
			// With update 5, count cycles 1, 2, 3, 4, 0, so the flag below is true on one tick in
			// five; with update 1, count stays 0, hence the separate update == 1 check.
			count %= update;

			// When playback reaches its end, count is forced to 1 so this poll is a full one, and
			// progress restarts at 0.
			if(PlayerStatus.isPlaying() && PlayerStatus.getProgress() == PlayerStatus.getMax()) {
				count = 1;
				PlayerStatus.setProgress(0);
			}

			if(!cancel)
			{
				mp.update((count == 1 || update == 1) && !interrupt);
				this.publishProgress();
			} else
				break;
		}

		return null;
	}

}
