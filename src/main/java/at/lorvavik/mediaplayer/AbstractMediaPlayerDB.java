/*
 * Adds a playlist that lives in one static list shared by every instance, and lets the user save,
 * load and delete named playlists in a database through PlayListDBAdapter. Each action starts from
 * a dialog on the UI thread and then runs an AsyncTask. That task shows a non-cancelable progress
 * dialog in onPreExecute, and its doInBackground calls back into save or load on the outer class.
 * Save and load set the dialog's maximum and publish one step per track. Loading gathers tracks in
 * the background and only swaps them into the shared list in onPostExecute, then asks the activity
 * to refresh.
 */
package at.lorvavik.mediaplayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import at.lorvavik.filemanager.File;
import at.lorvavik.playlist.PlayListDBAdapter;
import at.lorvavik.playlist.Playlist;
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.remote.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMediaPlayerDB extends AbstractMediaPlayerDVD {

	/**
	 * Static and shared by all instances; getPlaylist and updatePlaylist return this same list,
	 * not a copy.
	 */
	private static List<PlaylistItem> list = new ArrayList<PlaylistItem>();

	protected PlayListDBAdapter pdb;

	public AbstractMediaPlayerDB(Context ctx) {
		super(ctx);
		pdb = new PlayListDBAdapter(ctx);
	}

	public AbstractMediaPlayerDB(AbstractRemoteActivity ra) {
		super(ra);
		pdb = new PlayListDBAdapter(ra);
	}

	public static List<PlaylistItem> getPlaylist() {
		return list;
	}

	@Override
	public List<PlaylistItem> updatePlaylist() {
		return list;
	}

	public static void emptyPlaylist() {
		list.clear();
	}

	/**
	 * The new item's numeric text is the list size before adding, which equals the index returned.
	 * For example, a third file gets "2" and returns 2.
	 */
	public static int add(File f) {
		PlaylistItem pi = new PlaylistItem(f.getName(), "", "", false, 0, 0,
				String.valueOf(list.size()), f.getPath());
		pi.setImageResource(f.getImageResource());
		list.add(pi);

		return list.size() - 1;
	}

	public static int add(PlaylistItem pi) {
		list.add(pi);
		return list.size() - 1;
	}

	/**
	 * The local list hides the static playlist here. Dialog items are in the same order as the
	 * fetched playlists, so the clicked index picks the matching playlist. With none stored, only
	 * a toast is shown.
	 */
	public void loadPlaylist() {
		List<Playlist> list = pdb.fetchAllPlaylist();

		String[] names = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}

		if (list.size() == 0) {
			Toast.makeText(context, getString(R.string.pldb_not_available),
					Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(getString(R.string.pldb_load_title)).setItems(
					names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Playlist playlist = list.get(which);
							new PLDBLoadTask(playlist).execute();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Asks for a name. An empty name shows an error toast, an existing name asks for confirmation
	 * to overwrite, and otherwise saving starts at once. Any exception in the handler is printed
	 * and swallowed.
	 */
	public void savePlaylist() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		final EditText et = new EditText(context);
		et.setHint(getString(R.string.pldb_save_hint));
		et.setSingleLine(true);
		builder.setView(et);
		builder.setTitle(getString(R.string.pldb_save_title));

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							final String name = et.getText().toString();
							if (name.length() > 0) {
								Playlist pl = pdb.fetchPlaylist(name);
								if (pl == null) {
									new PLDBSaveTask(name, list).execute();
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle(getString(R.string.pldb_overwrite_title));
									builder.setMessage(getString(R.string.pldb_overwrite_message));

									builder.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													new PLDBSaveTask(name, list)
															.execute();
												}
											});

									builder.setNegativeButton(
											android.R.string.cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											});

									builder.create().show();
								}
							} else {
								Toast.makeText(
										context,
										getString(R.string.pldb_save_error),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		builder.create().show();
	}

	public class PLDBSaveTask extends AsyncTask<Void, Void, Void> {

		private List<PlaylistItem> list;
		private ProgressDialog pd;
		private int progress = 0;
		private String name;

		public PLDBSaveTask(String name, List<PlaylistItem> list) {
			this.list = list;
			this.name = name;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread once per published step, moving the bar forward by one.
			pd.setProgress(++progress);
			super.onProgressUpdate(values);
		}

		@Override
		protected Void doInBackground(Void... params) {
			save(this);

			return null;
		}

		/**
		 * An overload without arguments that lets save on the outer class call AsyncTask's
		 * protected publishProgress.
		 */
		public void publishProgress() {
			super.publishProgress();
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created before doInBackground runs, so save can read it through
			// getProgressDialog.
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		public String getName() {
			return name;
		}

		public ProgressDialog getProgressDialog() {
			return pd;
		}
	}

	public class PLDBLoadTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog pd;
		private int progress = 0;
		private Playlist playlist;
		private List<PlaylistItem> tracks = new ArrayList<PlaylistItem>();

		public PLDBLoadTask(Playlist playlist) {
			this.playlist = playlist;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			pd.setProgress(++progress);
			super.onProgressUpdate(values);
		}

		@Override
		protected Void doInBackground(Void... params) {
			load(this);

			return null;
		}

		public void publishProgress() {
			super.publishProgress();
		}

		@Override
		protected void onPostExecute(Void result) {
			// The shared list is cleared and refilled here on the UI thread rather than in the
			// background. ra must be set, which holds only for the activity constructor.
			pd.dismiss();
			emptyPlaylist();
			for (PlaylistItem pi : tracks) {
				AbstractMediaPlayerDB.add(pi);
			}
			ra.updatePlaylist();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		public Playlist getPlaylist() {
			return playlist;
		}

		public ProgressDialog getProgressDialog() {
			return pd;
		}
	}

	/**
	 * Lists stored playlists like loadPlaylist does, then asks for confirmation with the chosen
	 * name in the message before deleting it by its id.
	 */
	public void deletePlaylist() {
		List<Playlist> list = pdb.fetchAllPlaylist();

		String[] names = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}

		if (list.size() == 0) {
			Toast.makeText(context, getString(R.string.pldb_not_available),
					Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(getString(R.string.pldb_delete_title)).setItems(
					names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final Playlist playlist = list.get(which);

							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(getString(R.string.pldb_delete_title));
							builder.setMessage(String.format(
									getString(R.string.pldb_delete_message),
									playlist.getName()));

							builder.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											new PLDBDeleteTask(
													playlist.getId()).execute();
										}
									});

							builder.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});

							builder.create().show();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * A playlist with the same name is deleted first, so saving under an existing name replaces it
	 * instead of leaving two. Every item in the shared list is then stored under the new id,
	 * publishing one progress step each.
	 */
	public void save(PLDBSaveTask task) {
		Playlist pl = pdb.fetchPlaylist(task.getName());
		if (pl != null) {
			pdb.deletePlaylist(pl.getId());
		}
		long pId = pdb.createNewPlaylist(task.getName());

		task.getProgressDialog().setMax(list.size());

		for (PlaylistItem pi : list) {
			pdb.createNewTrack(pi, pId);
			task.publishProgress();
		}
	}

	/**
	 * Tracks come back from a single fetch, so the progress steps are published in one burst
	 * afterwards; for example, 12 tracks give a maximum of 12 and 12 steps.
	 */
	public void load(PLDBLoadTask task) {
		List<PlaylistItem> listLoad = pdb.fetchAllTracks(task.getPlaylist()
				.getId());

		// The task clears the shared playlist on the UI thread after loading; tracks are then
		// appended in the order the database returns them.
		task.tracks = listLoad;
		task.getProgressDialog().setMax(listLoad.size());

		for (int i = 0; i < listLoad.size(); i++) {
			task.publishProgress();
		}
	}

	/**
	 * Deletes a playlist by id behind a non-cancelable dialog. No progress style is set, so no
	 * counted bar is shown.
	 */
	public class PLDBDeleteTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog pd;
		private long plId;

		public PLDBDeleteTask(long plId) {
			this.plId = plId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			pdb.deletePlaylist(plId);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}
	}
}
