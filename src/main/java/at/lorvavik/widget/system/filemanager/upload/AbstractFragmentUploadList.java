/*
 * Base for the upload list fragments: onCreateView inflates the layout, creates the shared uldb,
 * has the subclass store a new adapter, wires a ListView with a spacer header and buttons for
 * picking files or taking a photo, then fills it through updateList. The task and uldb fields are
 * static, so every subclass instance sees the same UploadTask and database adapter. getLongDialog
 * builds the long-press menu for both pending and finished lists and dispatches each choice to
 * onItemClick, openFile, single removal or removal of all entries, restarting the upload task when
 * the pending queue changes.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.filemanager.File;

import lorvavik.remote.win.lite.AbstractSherlockFragment;
import lorvavik.remote.win.lite.R;

public abstract class AbstractFragmentUploadList extends AbstractSherlockFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

	protected View swipe;
	/**
	 * Static: when one fragment replaces the task, the others see the new one.
	 */
	protected static UploadTask task;

	/**
	 * Static and reassigned on every onCreateView; dialogs and updateList read whichever instance
	 * was created last.
	 */
	protected static UploadFilesDBAdapter uldb;

	/**
	 * Request code for the LocalFilemanager pick, matched again in
	 * FragmentUploadQueue.onActivityResult.
	 */
	public final static int SELECT_FILES = 1000;
	
	protected ListView list;

	
	@Override
	public boolean intercept(MotionEvent event)
	{
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		final ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_upload_queue, container, false);

		swipe = vg.findViewById(R.id.swipe);
		showSwipeNotification(swipe, getActivity());

		// Created before setAdapter and updateList, because updateList reads uldb.
		uldb = new UploadFilesDBAdapter(getActivity());

		// setAdapter must run before getAdapter is handed to the ListView below.
		setAdapter(new MyLocalAdapter(getActivity()));

		View v = vg.findViewById(R.id.fragment_main);
		v.setBackgroundColor(getBackgroundColor());

		TextView title = (TextView) vg.findViewById(at.lorvavik.winput.R.id.title);
		title.setText(getString(getTitle()));

		list = (ListView) vg.findViewById(R.id.listView);

		// This spacer header takes list position 0, so every click position is one above the
		// adapter index; subclasses subtract one.
		TextView tv = new TextView(getActivity());
		tv.setHeight((int) getResources().getDimension(R.dimen.pl_top_gap));
		list.addHeaderView(tv);

		list.setAdapter(getAdapter());
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		list.setCacheColorHint(0);
		list.setFastScrollEnabled(true);

		ViewGroup empty = null;

		empty = (ViewGroup) vg.findViewById(R.id.empty_list_view);

		Button fmButton = (Button) vg.findViewById(R.id.fm_button);
		fmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// The result arrives in this fragment's onActivityResult with request code
				// SELECT_FILES.
				startActivityForResult(new Intent(getActivity(), LocalFilemanager.class), SELECT_FILES);

			}
		});
		Button photoButton = (Button) vg.findViewById(R.id.photo_button);
		photoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// getActivity is null once the fragment is detached; the photo request only goes
				// to a host that is an UploadManagerActivity.
				FragmentActivity fa = getActivity();
				if (fa != null)
				{
					if (fa instanceof UploadManagerActivity)
					{
						((UploadManagerActivity)fa).takePhoto();
					}
				}
				
			}
		});
		list.setEmptyView(empty);

		// Runs after the adapter is attached so the loaded rows show at once.
		updateList();

		return vg;
	}

	protected int getBackgroundColor()
	{
		return Color.BLACK;
	}

	public abstract void updateList();

	@Override
	public void onPageSelected()
	{
		showSwipeNotification(swipe, getActivity());
	}

	protected abstract int getTitle();
	
	protected abstract void setAdapter(MyLocalAdapter myAdapter);
	
	protected abstract MyLocalAdapter getAdapter();
	
	protected abstract void openFile(File f);

	/**
	 * pos is an adapter index, not a list position; uploaded selects the finished menu texts and
	 * icons instead of the pending ones.
	 */
	protected void getLongDialog(final FileId f, final int pos, final boolean uploaded)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(f.getName());

		Resources res = getResources();
		
		String[] texts = res.getStringArray(R.array.up_long_file);
		// Each TypedArray is recycled before being replaced or dropped, which is why the pending
		// one is recycled when the finished one is loaded.
		TypedArray ta = res.obtainTypedArray(R.array.up_long_file_icons);
		
		if(uploaded)
		{
			texts = res.getStringArray(R.array.up_long_file_finished);
			ta.recycle();
			ta = res.obtainTypedArray(R.array.up_long_file_finished_icons);
		}
		
		int[] icons = new int[ta.length()];
		for(int i=0; i<ta.length(); i++){
		    icons[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
		
		IconMenuAdapter iconAdapter = new IconMenuAdapter(getActivity(), texts, icons);
		
		builder.setAdapter(iconAdapter, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// the pending list has no first entry, so shift its indices
				if(!uploaded)
					which++;
				
				// For a pending item, menu item 0 arrives as which 1 and runs openFile.
				switch (which)
				{
					case 0:
						// Only the finished list reaches case 0; adding one restores the header
						// offset that onItemClick subtracts.
						onItemClick(null, null, pos+1, pos+1);
						break;
						
					case 1:
						openFile(f);
						break;
						
					case 2:
						uldb.remove(f);
						// Index 0 of the pending list is the head of the queue, so removing it
						// cancels and restarts the upload task when one exists.
						if(!uploaded && pos == 0)
						{
							if (task != null)
							{
								task.onCancelled();
								task = new UploadTask(getActivity());
								task.executeSafe();
							}
						}
						break;
						
					case 3:
						// Removes every entry for the current IP with the same uploaded flag; for
						// the pending list the task is then restarted.
						uldb.removeAll(IConnection.getIP(), uploaded);
						
						if(!uploaded && task != null)
						{
							task.onCancelled();
							task = new UploadTask(getActivity());
							task.executeSafe();
						}
						
						break;
				}
				// The list reloads after every choice, including a which that matches no case.
				updateList();
			}
		});

		builder.create().show();
	}
}
