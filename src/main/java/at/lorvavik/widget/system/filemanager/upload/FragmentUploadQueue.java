/*
 * Lists pending uploads for the current connection's IP and keeps a background UploadTask running
 * for them. runTask starts a new task only when none exists or the shared one has stopped; it runs
 * on attach and again after a file pick or photo returns successfully. Tapping a row asks to
 * delete that upload, and deleting the first one cancels and restarts the task. A long press opens
 * the base dialog in pending mode, whose open entry reaches openFile.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.filemanager.File;
import at.lorvavik.test.R;
import at.lorvavik.widget.system.filemanager.FilemanagerUtil;

import java.util.List;

public class FragmentUploadQueue extends AbstractFragmentUploadList
{
	private static MyLocalAdapter adapter;
	private static Uri tmpImageUri;
	/**
	 * Request code accepted in onActivityResult alongside SELECT_FILES.
	 */
	protected final int TAKE_PHOTO = 11;

	public static FragmentUploadQueue newInstance()
	{
		return new FragmentUploadQueue();
	}

	@Override
	public void onAttach(Activity activity)
	{
		runTask();
		
		super.onAttach(activity);
	}
	
	protected void runTask()
	{
		// The task field is shared with the other upload fragments, so a task still running is
		// left alone rather than duplicated.
		if (task == null || !task.isRunning())
		{
			task = new UploadTask(getActivity());
			task.executeSafe();
		}
	}

	@Override
	public void updateList()
	{
		if (adapter != null)
		{
			try
			{
				// false selects entries not yet uploaded.
				List<FileId> list = uldb.fetchAllFiles(IConnection.getIP(), false);
				adapter.clearAddAll(list);
			} catch (Exception e)
			{
				Log.e("FragmentUploadQueue", "Failed to fetch pending uploads", e);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id)
	{
		final FileId f = (FileId) adapter.getItem(pos - 1);
		if (f != null)
		{
			getLongDialog(f, pos - 1, false);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos, long id)
	{
		final FileId f = (FileId) adapter.getItem(pos -1);
		if (f == null)
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.context_delete);
		builder.setTitle(f.getName());
		builder.setMessage(getString(lorvavik.remote.win.lite.R.string.dm_delete));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				uldb.remove(f);
				// Position 1 maps to adapter index 0, the head of the queue; only then is the task
				// restarted.
				if (pos == 1)
				{
					if (task != null)
					{
						task.onCancelled();
						task = new UploadTask(getActivity());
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
	protected void setAdapter(MyLocalAdapter myAdapter)
	{
		adapter = myAdapter;
	}

	@Override
	protected MyLocalAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	protected int getBackgroundColor()
	{
		return getActivity().getResources().getColor(R.color.DKGRAY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled picks start nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			// A successful pick or photo has presumably added entries, so runTask starts a task if
			// none is running; a running task is left as it is.
			if (requestCode == SELECT_FILES || requestCode == TAKE_PHOTO)
			{
				runTask();
			}
		}

		// The superclass call runs for every result, including cancelled ones and other request
		// codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void openFile(File f)
	{
		// Opens the local source file of a pending upload.
		FilemanagerUtil.openLocalFile(getActivity(), f);
	}
}
