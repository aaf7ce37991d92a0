/*
 * Lists the downloads still pending for the current connection's IP and keeps a background
 * DownloadTask running for them. onAttach starts a task when none exists or the last one has
 * stopped, and updateList reloads the unfinished entries from dldb into the static adapter that
 * setAdapter stores. List position 0 never maps to a file; position n maps to adapter item n-1.
 * Tapping a row offers deletion, and deleting the first queued file restarts the task.
 */
package at.lorvavik.widget.system.filemanager.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.filemanager.File;
import at.lorvavik.test.R;
import at.lorvavik.widget.system.filemanager.MyAdapter;

import java.util.List;

public class FragmentDownloadQueue extends AbstractFragmentDownloadList
{
	/**
	 * Static, so one adapter is shared by every instance and outlives a recreated fragment; each
	 * setAdapter call replaces it.
	 */
	private static MyAdapter adapter;

	public static FragmentDownloadQueue newInstance()
	{
		return new FragmentDownloadQueue();
	}

	@Override
	public void onAttach(Activity activity)
	{
		// The task field is shared, so a task still running from an earlier attach is reused
		// rather than duplicated.
		if (task == null || !task.isRunning())
		{
			task = new DownloadTask(getActivity());
			task.executeSafe();
		}
		
		super.onAttach(activity);
	}

	@Override
	public void updateList()
	{
		// Does nothing until setAdapter has stored an adapter. Read errors are logged, and the
		// list keeps its old contents.
		if (adapter != null)
		{
			try
			{
				List<File> list = dldb.fetchAllFiles(IConnection.getIP(), false);
				adapter.clearAddAll(list);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id)
	{
		// Position 0 yields null, so tapping it does nothing; position 3 reads adapter item 2.
		final File f = pos > 0 ? adapter.getItem(pos -1) : null;
		if (f != null)
		{
			getLongDialog(f, pos-1, false);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos, long id)
	{
		final File f = pos > 0 ? adapter.getItem(pos -1) : null;
		if (f == null)
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(f.getName());
		builder.setIcon(R.drawable.context_delete);
		builder.setMessage(getString(lorvavik.remote.win.lite.R.string.dm_delete));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dldb.remove(f, IConnection.getIP(), false);
				// Position 1 is the first queued file; when a task exists, removing that file
				// cancels the task and starts a new one.
				if (pos == 1)
				{
					if (task != null)
					{
						task.onCancelled();
						task = new DownloadTask(getActivity());
						task.executeSafe();
					}
				}
				updateList();
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected int getTitle()
	{
		return lorvavik.remote.win.lite.R.string.down_pending;
	}

	@Override
	protected void setAdapter(MyAdapter myAdapter)
	{
		adapter  = myAdapter;
	}

	@Override
	protected MyAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	protected int getEmpty()
	{
		return lorvavik.remote.win.lite.R.string.down_no_items;
	}

	@Override
	protected int getBackgroundColor()
	{
		// Needs an attached activity to resolve the colour resource.
		return getActivity().getResources().getColor(R.color.DKGRAY);
	}
	
}
