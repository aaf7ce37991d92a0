/*
 * Lists finished uploads for the current connection's IP in reverse of their fetched order.
 * onCreateView first runs the base setup, then inflates its own layout and repeats the wiring, so
 * the view returned and the static adapter in use are the ones made here. A tap opens the file
 * through FilemanagerUtil.open, a long press shows the base dialog in finished mode, and the
 * menu's open entry reaches openFile. getOpenCommand builds a browse command string holding a
 * URL-encoded path under a fixed folder.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.filemanager.File;
import at.lorvavik.widget.system.filemanager.FilemanagerUtil;

import lorvavik.remote.win.lite.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class FragmentFinishedQueue extends AbstractFragmentUploadList
{
	private static MyLocalAdapter adapter;

	/**
	 * The %s receives a path already URL-encoded by encode.
	 */
	protected static String BROWSE = "file/browse?path=%s";
	
	public static FragmentFinishedQueue newInstance()
	{
		return new FragmentFinishedQueue();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// The super call creates uldb, stores an adapter and calls updateList on a view that is
    	// discarded; the fields below are set again for this layout.
    	super.onCreateView(inflater, container, savedInstanceState);
        final ViewGroup vg = (ViewGroup)inflater.inflate(R.layout.fragment_download_queue, container, false);
		
        swipe = vg.findViewById(R.id.swipe);
        showSwipeNotification(swipe, getActivity());
        
        uldb = new UploadFilesDBAdapter(getActivity());
        
        setAdapter(new MyLocalAdapter(getActivity()));
        
        View v = vg.findViewById(R.id.fragment_main);
        v.setBackgroundColor(getBackgroundColor());
        
        TextView title = (TextView) vg.findViewById(at.lorvavik.winput.R.id.title);
        title.setText(getString(getTitle()));
        
        list = (ListView) vg.findViewById(R.id.listView);
        
        TextView tv = new TextView(getActivity());
		tv.setHeight((int)getResources().getDimension(R.dimen.pl_top_gap));
        list.addHeaderView(tv);
       
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        list.setCacheColorHint(0);
        list.setFastScrollEnabled(true);
        
        // Here the empty view is a TextView whose text is set directly.
        TextView empty = (TextView) vg.findViewById(R.id.empty_list_view);
        empty.setText(R.string.up_no_items_finished);
        list.setEmptyView(empty);
        
        updateList();
		
        return vg;
    }

	@Override
	public void updateList()
	{
		if (adapter != null)
		{
			try
			{
				List<FileId> list = uldb.fetchAllFiles(IConnection.getIP(), true);
				// Reversed so the last entry from fetchAllFiles appears first.
				Collections.reverse(list);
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
		// The cast holds because the adapter is filled from fetchAllFiles, which returns FileId
		// entries.
		final FileId f = (FileId) adapter.getItem(pos -1);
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
		{
			return;
		}
		final File f = adapter.getItem(pos -1);

		if (f != null)
		{
			FilemanagerUtil.open(getActivity(), f, false, false);
		}
	}

	public static String getOpenCommand(File f)
	{
		// Backslashes are Java escapes, so the string holds single backslashes; encode then turns
		// ":" into %3A and "\" into %5C, e.g. "c:\x" becomes "c%3A%5Cx", and a space in the name
		// becomes "+".
		return String.format(BROWSE, encode("c:\\apache\\xampp\\htdocs\\win-remote-upload-test\\upload\\" + f.getName()));
	}
	
	protected static String encode(String path)
	{
		try
		{
			// UTF-8 is always supported by the Java platform; if encoding did fail, the path would
			// be returned unencoded.
			path = URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
				
		return path;
	}
	
	@Override
	protected int getTitle()
	{
		return R.string.up_uploads;
	}

	@Override
	protected void setAdapter(MyLocalAdapter myAdapter)
	{
		adapter  = myAdapter;
	}

	@Override
	protected MyLocalAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	protected void openFile(File f)
	{
		// Reached from long-press menu item 1, the open entry of the finished menu.
		FilemanagerUtil.openOnDevice(getActivity(), f);
	}
}
