/*
 * Base page for the download manager's lists. It inflates a shared layout with a title, an
 * empty-list text and a ListView, and subclasses supply the adapter, title, empty text and list
 * refresh through abstract hooks. onCreateView calls setAdapter before it reads getAdapter, so a
 * subclass must keep the adapter it is given. getLongDialog, for subclasses to call, offers
 * per-file actions on the static database adapter. For the pending queue, it also restarts the
 * shared static DownloadTask when entries are removed, and every choice ends with updateList.
 */
package at.lorvavik.widget.system.filemanager.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.filemanager.File;
import at.lorvavik.widget.system.filemanager.FilemanagerUtil;
import at.lorvavik.widget.system.filemanager.MyAdapter;

import lorvavik.remote.win.lite.AbstractSherlockFragment;
import lorvavik.remote.win.lite.R;

public abstract class AbstractFragmentDownloadList extends AbstractSherlockFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Static and shared by every subclass; each onCreateView replaces it with an adapter bound to
	 * the current activity.
	 */
	protected static DownloadFilesDBAdapter dldb;
	/**
	 * The dialog only cancels and replaces this task when it is already non-null, so removing
	 * entries never starts a download from here.
	 */
	protected static DownloadTask task;
	
	private ListView list;
	private View swipe;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_download_queue, container,false);
		
		swipe = vg.findViewById(R.id.swipe);
		showSwipeNotification(swipe, getActivity());
		
		// Created before updateList at the end of this method, so subclasses can query the
		// database while filling the list.
		dldb = new DownloadFilesDBAdapter(getActivity());
    	
		
    	// Must come before list.setAdapter below, which reads the adapter back through getAdapter.
    	setAdapter(new MyAdapter(getActivity()));
    	
    	View v = vg.findViewById(R.id.fragment_main);
    	v.setBackgroundColor(getBackgroundColor());
    	
    	TextView title = (TextView) vg.findViewById(at.lorvavik.winput.R.id.title);
    	title.setText(getString(getTitle()));
    	
		list = (ListView) vg.findViewById(R.id.listView);
		// The empty header view pads the list top by pl_top_gap and shifts every adapter position
		// by one, which is why the dialog passes pos+1 to onItemClick.
		TextView tv = new TextView(getActivity());
		tv.setHeight((int) getResources().getDimension(R.dimen.pl_top_gap));
		list.addHeaderView(tv);
		list.setAdapter(getAdapter());
		list.setOnItemClickListener(this);
    	list.setOnItemLongClickListener(this);
        // A zero cache colour hint lets the page background show through while the list scrolls.
        list.setCacheColorHint(0);
        list.setFastScrollEnabled(true);
        
        TextView empty = (TextView) vg.findViewById(R.id.empty_list_view);
        empty.setText(getEmpty());
    	list.setEmptyView(empty);
    	updateList();
    	return vg;
	}
	
	protected int getBackgroundColor() {
		return Color.BLACK;
	}

	protected abstract MyAdapter getAdapter();
	protected abstract int getEmpty();
	protected abstract void setAdapter(MyAdapter adapter);
	protected abstract int getTitle();
	public abstract void updateList();
	
    @Override
	public boolean intercept(MotionEvent event) {
		return false;
	}
    
    @Override
	public void onPageSelected() {
		// Shows the swipe hint again each time the pager brings this page into view.
		showSwipeNotification(swipe, getActivity());
	}
    
    /**
     * pos counts from 0 without the header row. downloaded chooses the finished-file strings and
     * icons over the queue ones, and also selects which rows remove and removeAll delete.
     */
    protected void getLongDialog(final File f, final int pos, final boolean downloaded) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(f.getName());
        
        Resources res = getResources();
        String[] texts = res.getStringArray(R.array.dm_long_file);
        TypedArray ta = res.obtainTypedArray(R.array.dm_long_file_icons);
        
        if (downloaded) {
        	texts = res.getStringArray(R.array.dm_long_file_finished);
            // The first typed array is recycled before it is replaced, because a TypedArray must
            // be released once it is no longer read.
            ta.recycle();
            ta = res.obtainTypedArray(R.array.dm_long_file_finished_icons);
        }
        
        int icons[] = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            icons[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        
        IconMenuAdapter iconAdapter = new IconMenuAdapter(getActivity(), texts, icons);
        builder.setAdapter(iconAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int num) {
				
				int i = num;
				
				// the queue menu has no "open" entry, so shift its indices
				if (!downloaded) {
					i++;
				}
				
				// After the shift, case 0 treats the entry like a tap, case 1 opens the file, case
				// 2 deletes this entry and case 3 deletes every entry in the same state for the
				// current IP. For example, queue entry 0 runs case 1.
				switch (i) {
					case 0:
						// pos+1 adds back the header row, so the subclass gets the same position a
						// real tap would give, with null views.
						onItemClick(null, null, pos+1, pos+1);
						break;
					case 1:
						FilemanagerUtil.open(getActivity(), f, true, true);
						break;
					case 2:
						dldb.remove(f, IConnection.getIP(), downloaded);
						// Only removing the first queued entry restarts the task, since
						// DownloadTask always works on the head of its pending list.
						if (!downloaded && pos == 0 && task != null) {
							task.onCancelled();
							task = new DownloadTask(getActivity());
							task.executeSafe();
						}
						break;
					case 3:
						dldb.removeAll(IConnection.getIP(), downloaded);
						// Clearing the whole pending queue restarts the task whatever the
						// position.
						if (!downloaded && task != null) {
							task.onCancelled();
							task = new DownloadTask(getActivity());
							task.executeSafe();
						}
						break;
				}
				// Runs after every choice, so the page always shows the database state.
				updateList();
			}
		});
        builder.create().show();
    }
}
