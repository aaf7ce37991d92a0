/*
 * Lists the finished downloads for the current connection's IP, newest-fetched last becomes first
 * after reversal. While loading, any entry whose file is missing under the device root's lorvavik
 * folder is passed to markDownloaded and left out of the list. Tapping a row opens the local file
 * with an ACTION_VIEW intent whose MIME type comes from the file extension, and a toast reports
 * when no activity can take it.
 */
package at.lorvavik.widget.system.filemanager.download;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import at.lorvavik.connection.IConnection;
import at.lorvavik.filemanager.File;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.widget.system.filemanager.MyAdapter;

import lorvavik.remote.win.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentFinishedQueue extends AbstractFragmentDownloadList
{
	private static MyAdapter adapter;

	
	public static FragmentFinishedQueue newInstance()
	{
		return new FragmentFinishedQueue();
	}
	
	@Override
	public void updateList()
	{
		// The local copy shadows the static field, so the null check and the fill below use the
		// same adapter even if setAdapter runs meanwhile.
		MyAdapter adapter = FragmentFinishedQueue.adapter;
		if (adapter != null)
		{
			try
			{
				List<File> list = dldb.fetchAllFiles(IConnection.getIP(), true);
				List<File> newList = new ArrayList<File>();
				
				// drop entries whose downloaded file no longer exists on the device
				for (File f: list)
				{
					java.io.File file = new java.io.File(FileUtil.getRoot(getActivity()), "/lorvavik/" + f.getName());
					if(!file.exists())
						dldb.markDownloaded(f, IConnection.getIP());
					else
						newList.add(f);
				}
				
				// Reversed so the last entry returned by fetchAllFiles is shown at the top.
				Collections.reverse(newList);
                adapter.clearAddAll(newList);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id)
	{
		// Subtracting one turns the list position into an adapter index.
		File f = adapter.getItem(pos -1);
		if (f != null)
		{
			getLongDialog(f, pos-1, true);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos, long id)
	{
		if (pos < 1)
			return;
		File f = adapter.getItem(pos -1);

		java.io.File file = new java.io.File(FileUtil.getRoot(getActivity()), "/lorvavik/" + f.getName());
		
		String extension="";

		String name=file.getName();
		try{
		    // Takes the text after the last dot, e.g. "photo.JPG" gives "JPG", then "jpg" below;
		    // with no dot, lastIndexOf gives -1, so "README" yields the whole name "readme".
		    extension=name.substring(name.lastIndexOf('.')+1,name.length());
		}catch (Exception e){ }
		extension=extension.toLowerCase();
		
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		// getMimeTypeFromExtension returns null for an extension it does not know, leaving the
		// intent without a type.
		i.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
	    
		try
		{
			// startActivity throws ActivityNotFoundException when no app handles the intent; any
			// exception here ends in the toast.
			startActivity(i);
		} catch (Exception e)
		{
			Toast.makeText(getActivity(), getString(R.string.dm_open_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getTitle()
	{
		return R.string.down_downloads;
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
		return R.string.down_no_items_finished;
	}
}
