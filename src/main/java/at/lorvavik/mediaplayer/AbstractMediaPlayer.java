/*
 * Base class for a remotely controlled media player. It holds the context and default preferences.
 * When built from a remote activity, it also keeps that activity and a voice-command database
 * adapter; the Context constructor leaves both null. Subclasses supply transport, volume, progress
 * and playlist actions. The base class splits voice phrases into commands, refreshes the cover
 * image only when its pixels change, runs a dialog that teaches the app a voice phrase, and
 * interrupts the activity's update task.
 */
package at.lorvavik.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.remote.MyUpdateTask;
import at.lorvavik.remote.R;
import at.lorvavik.voice.VoiceCmdAdapter;
import at.lorvavik.voice.VoiceCmdDBAdapter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractMediaPlayer {

	protected Context context;
	protected SharedPreferences prefs;
	protected VoiceCmdDBAdapter adapter;
	protected AbstractRemoteActivity ra;

	/**
	 * Last bitmap taken from PlayerStatus; setImage compares against it to skip refreshes when the
	 * picture is unchanged.
	 */
	protected Bitmap oldBitmap = null;

	public AbstractMediaPlayer(Context ctx) {
		this.context = ctx;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public AbstractMediaPlayer(AbstractRemoteActivity ra) {
		this.ra = ra;
		this.context = ra;
		adapter = new VoiceCmdDBAdapter(ra);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public abstract boolean update(boolean storedEntries);

	public abstract void parseCommand(String[] arg);

	/**
	 * Only the first recognised phrase is used, split on single spaces. For example, "play next"
	 * becomes ["play", "next"]. Each word is registered with VoiceCmdAdapter before the array
	 * overload handles it, and an empty list does nothing.
	 */
	public void parseCommand(List<String> fromVoice) {
		if (fromVoice.size() > 0) {
			String phrase = fromVoice.get(0);

			String[] words = phrase.split(" ");

			for (String s : words) {
				VoiceCmdAdapter.add(s);
			}
			parseCommand(words);
		}
	}

	public abstract void play();

	public abstract void pause();

	public abstract void stop();

	public abstract void shuffle();

	public abstract void next();

	public abstract void prev();

	public abstract void mute();

	public abstract void unmute();

	public abstract void increaseVolume();

	public abstract void decreaseVolume();

	public abstract void setVolume(int p, int volMax);

	public abstract void setVolume(int p);

	public abstract void increaseProgress();

	public abstract void decreaseProgress();

	public abstract void setProgress(int p, int max);

	public abstract AbstractPlaylistAdapter getPlaylistAdapter(Context ctx);

	public abstract String getShortCut();

	public abstract List<PlaylistItem> updatePlaylist();

	public void updatePlaylistSelection(Context ctx) {
		if (getPlaylistAdapter(ctx) != null) {
			getPlaylistAdapter(ctx).update();
		}
	}

	public void updateView() {
		if (ra != null) {
			ra.updateView();
		}
	}

	public void setImage(boolean val) {
		// The check is pixel by pixel, so a new Bitmap object with the same content does not
		// trigger a refresh.
		if (!equals(oldBitmap, PlayerStatus.getBitmap())) {
			oldBitmap = PlayerStatus.getBitmap();

			ImageTask imgTask = new ImageTask(val);
			// From Honeycomb on, the thread-pool executor lets the task run beside other
			// AsyncTasks instead of queuing behind them on the default serial executor.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				imgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);   
			} else {
				imgTask.execute();
			}
		}
	}

	// Compares two bitmaps pixel by pixel; two nulls count as equal
	private boolean equals(Bitmap b1, Bitmap b2) {
		boolean retVal = false;

		if (b1 == null && b2 == null) {
			retVal = true;
		} else if (b1 == null && b2 != null || b1 != null && b2 == null) {
			retVal = false;
		} else {
			// The buffer size is the height times the bytes per row, enough for the whole pixel
			// data. Bitmaps with different dimensions give arrays of different lengths and so
			// compare unequal.
			ByteBuffer buffer1 = ByteBuffer.allocate(b1.getHeight() * b1.getRowBytes());
			b1.copyPixelsToBuffer(buffer1);

			ByteBuffer buffer2 = ByteBuffer.allocate(b2.getHeight() * b2.getRowBytes());
			b2.copyPixelsToBuffer(buffer2);

			retVal = Arrays.equals(buffer1.array(), buffer2.array());
		}

		return retVal;
	}

	/**
	 * Does no background work; it only calls ra.updateImage with the stored flag on the UI thread
	 * after finishing.
	 */
	public class ImageTask extends AsyncTask<Void, Void, Void> {
		private boolean val = false;

		public ImageTask(boolean val) {
			this.val = val;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (ra != null) {
				ra.updateImage(val);
			}
			super.onPostExecute(result);
		}
	}

	protected String getString(int res) {
		return context.getString(res);
	}

	/**
	 * Uses ra as the context, so the player must have been built from the activity constructor.
	 * Yes stores the text under the command chosen in the spinner; No does nothing.
	 */
	protected void showVoiceLearningDialog(String text) {
		Context mContext = ra;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_voice_db, null);
		final TextView textView = (TextView) layout.findViewById(R.id.text);
		textView.setText(text);
		final Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		final String finalText = text;
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] array = ra.getResources().getStringArray(
								R.array.voice_cmds);
						// The spinner position indexes the voice_cmds resource array, so the
						// spinner's entries must match that array's order.
						int index = spinner.getSelectedItemPosition();
						Toast.makeText(ra, array[index], Toast.LENGTH_SHORT)
								.show();

						adapter.addText(array[index], finalText);
					}
				});
		builder.setView(layout);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Stops the activity's running update task, if there is one, by calling interrupt(false); with
	 * no activity it does nothing.
	 */
	public void notifyDataSetChanged() {
		if (ra != null) {
			MyUpdateTask task = ra.getUpdateTask();
			if (task != null) {
				task.interrupt(false);
			}
		}
	}
}
