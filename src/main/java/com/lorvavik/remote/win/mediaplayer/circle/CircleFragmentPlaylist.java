/*
 * Shows the current remote's playlist in a drag-and-sort list. The remote is looked up lazily from
 * the mediaplayer argument, and its playlist supplies the adapter. Reorders, fling removals, taps
 * and menu actions are all passed back to that playlist. While resumed, a broadcast receiver
 * filters the playlist by the text in each ACTION_PLAYLIST intent. Between onAttach and onDetach
 * the fragment is a playlist-change listener and refreshes its adapter; onPlaylistChanged and
 * updateColor check for null because the adapter and list view exist only after onCreateView.
 */
package com.lorvavik.remote.win.mediaplayer.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorvavik.mediaplayer.MPCommand;
import com.lorvavik.mediaplayer.listener.MPPlaylistChangedListener;
import com.lorvavik.mediaplayer.playlist.AbstractPlaylist;
import com.lorvavik.mediaplayer.playlist.PlaylistItem;
import com.lorvavik.remote.theme.PlaylistAdapter;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.playlist.WINMultiChoiceSelector;
import com.lorvavik.remote.win.mediaplayer.video.simple.AbstractWINMediaPlayer;
import com.lorvavik.remote.win.mediaplayer.video.simple.SimpleRemoteUtil;
import com.lorvavik.util.activity.IFragmentView;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.fragment.AbstractFramgent;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class CircleFragmentPlaylist extends AbstractFramgent implements MPPlaylistChangedListener, AdapterView.OnItemClickListener, IFragmentView
{
    /**
     * Each instance keeps the adapter and list view created by its own view.
     */
    private PlaylistAdapter adapter;
    private DragSortListView listView;

    /**
     * The player key goes into the arguments bundle, which the framework restores when it
     * re-creates the fragment, rather than into a constructor parameter that would be lost.
     */
    public static Fragment getInstance(String mediaplayer) 
    {
        CircleFragmentPlaylist myFragment = new CircleFragmentPlaylist();
        Bundle args = new Bundle();
        args.putString("mediaplayer", mediaplayer);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
	public void onResume()
	{
		super.onResume();
		
	    // Registered here and unregistered in onPause, so the two must stay paired: unregistering
	    // a receiver that was never registered throws IllegalArgumentException.
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.lorvavik.remote.win.mediaplayer.ACTION_PLAYLIST");
	    getActivity().registerReceiver(receiver, filter);
	    
	    // Reapplies divider and selector drawables on each resume, so the list takes whatever
	    // BaseColor returns at that time.
	    updateColor();	    
	}
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	getActivity().unregisterReceiver(receiver);
    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() 
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// The extra named value carries the filter text handed to the playlist's filter
			// method.
			String value = intent.getExtras().getString("value");
			
			// Filtering is skipped unless both the remote and its playlist are present.
			if (getMediaPlayer(context) != null)
			{
				if (getMediaPlayer(context).getPlaylist() != null)
				{
					getMediaPlayer(context).getPlaylist().filter(value);
				}
			}
		}
	};

    private String getMediaPlayerString()
    {
        return getArguments() != null ? getArguments().getString("mediaplayer") : "";
    }

    /**
     * Cached remote; once it is set, getMediaPlayer no longer reads its Context argument.
     */
    private AbstractWINMediaPlayer remote = null;

    public AbstractWINMediaPlayer getMediaPlayer(Context context)
    {
        // Lazy lookup by the argument key. If the lookup returns null, nothing is cached and the
        // next call tries again.
        if (this.remote == null)
        {
            this.remote = SimpleRemoteUtil.getSimpleRemote(context, getMediaPlayerString());
        }
        return this.remote;
    }
    
	private void updateColor()
	{
		// Does nothing until onCreateView has set listView, so onResume may call it first.
		if (listView != null)
		{
			listView.setDivider(BaseColor.getDividerDrawable(this.getActivity()));
			listView.setDividerHeight(this.getResources().getDimensionPixelSize(R.dimen.list_divider_size));	
			listView.setSelector(BaseColor.getSelectorDrawable(this.getActivity()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.theme_circle_playlist, container, false);
		listView = (DragSortListView)v.findViewById(R.id.listview);

		adapter = getMediaPlayer(getActivity()).getPlaylist().getAdapter(this.getActivity());

		// Non-selectable spacer header. It is added before setAdapter, which older ListView
		// versions require. It also shifts every list position by the header count, which the
		// selector below and onItemClick correct for.
		View header = this.getActivity().getLayoutInflater().inflate(R.layout.pi_gap, null);
		listView.addHeaderView(header, null, false);

		listView.setChoiceMode(DragSortListView.CHOICE_MODE_MULTIPLE_MODAL);
		// Gets the header count so it can map list positions back to adapter items.
		listView.setMultiChoiceModeListener(new WINMultiChoiceSelector(getActivity(), adapter, getMediaPlayer(getActivity()), listView.getHeaderViewsCount()));
		listView.setAdapter(adapter);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setFastScrollEnabled(true);
		listView.setClipToPadding(false);

		updateColor();

		int removeMode = DragSortController.FLING_REMOVE;

		// Removal and sorting are each enabled only when their integer resource is exactly 1;
		// removal then works by flinging a row.
		boolean remove = (getActivity().getResources().getInteger(R.integer.pl_remove) == 1) ? true : false;
		boolean sort = (getActivity().getResources().getInteger(R.integer.pl_sort) == 1) ? true : false;
		
		// Dragsortcontroller
		DragSortController controller = new DragSortController(listView);
	    controller.setRemoveEnabled(remove);
	    controller.setSortEnabled(sort);
	    // Drags start only from the row's pl_icon view.
	    controller.setDragHandleId(R.id.pl_icon);
	    controller.setRemoveMode(removeMode);
	    // The controller serves as both float-view manager and touch listener, so it sees every
	    // touch it needs to start drags and flings.
	    listView.setFloatViewManager(controller);
	    listView.setOnTouchListener(controller);
	    // Dragging follows the sort flag read above.
	    listView.setDragEnabled(sort);
	    listView.setOnItemClickListener(this);
		 
		return v;
	}

	@Override
	public boolean intercept(MotionEvent ev) 
	{	
		return false;
	}
	
    @Override
    public void onPageSelected() 
    {

    }
    
	// Reordering and removal
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() 
	{
		@Override
		public void drop(int from, int to) 
		{
			// A drop back onto the same position is ignored, so the adapter only sees real moves.
			if (from != to)
			{			    
				adapter.drop(from, to);
			}
		}
	};
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() 
	{
		@Override
		public void remove(int which) 
		{
			// Removal goes through the playlist rather than the adapter; the item is looked up by
			// the index the list reports.
			getMediaPlayer(getActivity()).getPlaylist().removePlaylistItem(getActivity(), adapter.getItem(which));
		}
	};
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// Without this, the framework does not call onOptionsItemSelected for this fragment.
		this.setHasOptionsMenu(true);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		// Only refresh returns true directly. Every other branch, and any unmatched item, falls
		// through to super and returns its result.
		if (item.getItemId() == R.id.action_refresh)
		{
			MPCommand.sendCommand(getActivity(), MPCommand.COMMAND_REFRESH_PLAYLIST);
			return true;
		}
		else if (item.getItemId() == R.id.action_save)
		{
			getMediaPlayer(getActivity()).getPlaylist().save(getActivity(), item);
		}
		else if (item.getItemId() == R.id.action_load)
		{
			getMediaPlayer(getActivity()).getPlaylist().load(getActivity(), item);
		}
		else if (item.getItemId() == R.id.action_delete)
		{
			// A boolean resource decides whether deleting asks for confirmation first; emptying
			// always asks.
			if (this.getActivity().getResources().getBoolean(R.bool.confirm_delete_pl_dialog))
			{
				confirmDeletePlaylist(item);				
			}
			else
			{
				getMediaPlayer(getActivity()).getPlaylist().remove(getActivity(), item);
			}
		}
		else if (item.getItemId() == R.id.action_empty)
		{
			confirmEmptyPlaylist(item);
		}
		 
		return super.onOptionsItemSelected(item);
	}
    
	protected void confirmEmptyPlaylist(final MenuItem item) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setIcon(R.drawable.ic_action_empty);
		builder.setTitle(R.string.playlist_confirm_empty);
		// The playlist is emptied only from the OK handler. The cancel handler is empty and just
		// lets the dialog close.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int id) 
            {
            	getMediaPlayer(getActivity()).getPlaylist().empty(getActivity(), item);
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int id) 
            {
            }
        });
		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void confirmDeletePlaylist(final MenuItem item)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setIcon(R.drawable.ic_action_content_discard);
		builder.setTitle(R.string.playlist_confirm_delete);
		// Deletion happens only on OK, using the same remove call as the unconfirmed path in
		// onOptionsItemSelected.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int id) 
            {
            	getMediaPlayer(getActivity()).getPlaylist().remove(getActivity(), item);
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int id) 
            {
            }
        });
		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onPlaylistChanged(
			AbstractPlaylist<? extends PlaylistItem> playlist) 
	{
		// Changes can arrive before onCreateView has built the adapter.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// Resolving the remote here also fills the cache, so later calls reuse this same remote.
		if (getMediaPlayer(activity) != null)
		{
			getMediaPlayer(activity).getPlaylist().addPlaylistChangedListener(this);
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// Because the remote is cached, no fresh lookup happens; the listener is removed from the
		// playlist of the remote found in onAttach.
		if (getMediaPlayer(getActivity()) != null)
		{
			getMediaPlayer(getActivity()).getPlaylist().removePlaylistChangedListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
	{
		// List positions include header rows: with one spacer header, a tap at position 3 becomes
		// adapter index 2.
		position = position - listView.getHeaderViewsCount();
		// The adapter parameter hides the field, so the field is reached through this.
		getMediaPlayer(getActivity()).getPlaylist().onItemClick(adapter.getContext(), adapter, view, this.adapter.getItem(position));
	}

	@Override
	public void onDispatchEvent(MotionEvent ev) 
	{	

	}

	@Override
	public View[] getMainViews(boolean container) 
	{
		// Only the list is reported, and only when the caller does not ask for container views;
		// every other case returns null.
		return (container) ? null : new View[]{listView};
	}

	@Override
	public View[] getTopViews(boolean container) 
	{
		return null;
	}

	@Override
	public View[] getBottomViews(boolean container) 
	{
		return null;
	}
}
