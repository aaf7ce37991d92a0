/*
 * Sends one or more files to VLC's HTTP interface as status.xml requests over the given
 * connection. With ADD_PLAY the first file is played and the rest are enqueued; with ADD every
 * file is enqueued. A horizontal progress dialog appears only for batches of more than one file.
 * The failed flag is set on the background thread and read in onPostExecute to show one toast for
 * the whole batch.
 */
package com.lorvavik.file.impl.vlc.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;

public class VLCFileOpener extends MyAsyncTask<AbstractFile, Integer, Void>
{
	private static final String	CMD_ADD			= "requests/status.xml?command=in_enqueue&input=%s";
	private static final String	CMD_ADD_PLAY	= "requests/status.xml?command=in_play&input=%s";

	public static final int		ADD				= 0;
	public static final int		ADD_PLAY		= 1;

	private int					mode			= ADD;
	private AbstractFile[]			file;
	private Context				context;
	private ProgressDialog		pd;
	private AbstractConnection	connection;
	private boolean				failed			= false;

	/**
	 * COMMAND should be ADD or ADD_PLAY; any other value makes every file use the enqueue request.
	 * The files come from this constructor, and the arguments given to execute are ignored.
	 */
	public VLCFileOpener(Context context, AbstractConnection connection, int COMMAND, AbstractFile... file)
	{
		super();
		this.file = file;
		this.context = context;
		this.mode = COMMAND;
		this.connection = connection;
	}

	@Override
	protected void onPreExecute()
	{
		// A single file gets no dialog, so pd stays null, and onProgressUpdate and onPostExecute
		// both check for that.
		if (file.length > 1)
		{
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setProgress(0);
			pd.setMax(file.length);
			pd.show();
		}
	}

	@Override
	protected Void doInBackground(AbstractFile... params)
	{
		for (int i = 0; i < file.length; i++)
			{
				InputStream is = null;
				try
				{
					// The index is published before its request, so with 3 files the bar shows 0,
					// 1 and 2 out of a maximum of 3.
					publishProgress(i);
					// The paths are the URL-encoded uris of VLC's listing (VLCFilemanagerSAX), so
					// they go into the query as they are.
					if (mode == ADD_PLAY && i == 0)
						is = connection.getStream(String.format(CMD_ADD_PLAY, file[i].getPath()));
					else
						is = connection.getStream(String.format(CMD_ADD, file[i].getPath()));
					// getStream answers null when the request fails.
					failed |= is == null;
				}
				catch (Exception e)
				{
					// A thrown error does not stop the loop, and the remaining files are still
					// sent.
					failed = true;
				}
				finally
				{
					// The stream is closed even after a failed request. When it is null, close
					// throws, and the empty catch absorbs that.
					try
					{
						is.close();
					}
					catch (Exception e)
					{

					}
				}
			}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		if (pd != null)
			pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if (pd != null)
			pd.dismiss();
		// failed only records that at least one file failed, not which file or how many.
		if (failed)
			Toast.makeText(context, "Some files could not be sent to the player", Toast.LENGTH_LONG).show();
	}
}
