/*
 * Shows the playlist of the media player named by the "mediaplayer" argument in a drag-sort list,
 * where rows can be reordered, flung away, multi-selected or tapped. getMediaPlayer looks the
 * player up once and caches it in remote, and its playlist supplies the adapter and receives every
 * edit. onPlaylistChanged redraws the list and is subscribed from onAttach to onDetach. A
 * broadcast receiver registered from onResume to onPause filters the playlist by a search string.
 * Menu items refresh, save, load, delete or empty the playlist, and emptying always asks for
 * confirmation first.
 */
package com.lorvavik.remote.win.mediaplayer.classic;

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
import android.widget.ListView;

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

public class ClassicFragmentPlaylist extends AbstractFramgent implements MPPlaylistChangedListener, AdapterView.OnItemClickListener, IFragmentView {

	/**
	 * Reads the "value" extra of an ACTION_PLAYLIST broadcast and filters the playlist with it; it
	 * does nothing when no player or playlist is found.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String searchString = intent.getExtras().getString("value");

			if (getMediaPlayer(context) != null && getMediaPlayer(context).getPlaylist() != null) {
				getMediaPlayer(context).getPlaylist().filter(searchString);
			}

		}
	};
	/**
	 * Held per instance, so the drop, remove and click handlers act on the list and adapter of
	 * this fragment's own view.
	 */
	private DragSortListView listView;
	/**
	 * Filled on the first getMediaPlayer call and reused afterwards, so the adapter, the listeners
	 * and the menu actions all reach the same player.
	 */
	private AbstractWINMediaPlayer remote = null;
	private PlaylistAdapter adapter;
	/**
	 * Passes a drag from one row position to another on to the adapter; dropping a row where it
	 * started changes nothing.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			if (from != to) {
				adapter.drop(from, to);
			}
		}
	};

	/**
	 * Fling removal looks up the item at pos through the adapter and asks the playlist to delete
	 * it.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int pos) {
			getMediaPlayer(getActivity()).getPlaylist().removePlaylistItem(getActivity(), adapter.getItem(pos));
		}
	};

	/**
	 * Stores the player name under "mediaplayer"; getMediaPlayerString reads it back and gives ""
	 * when there are no arguments.
	 */
	public static Fragment getInstance(String mediaplayer) {

		Fragment fragment = new ClassicFragmentPlaylist();
		Bundle args = new Bundle();
		args.putString("mediaplayer", mediaplayer);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The search receiver is live only while resumed and is paired with the unregister in onPause;
	 * the divider and selector drawables are reapplied on each resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvavik.remote.win.mediaplayer.ACTION_PLAYLIST");
		getActivity().registerReceiver(receiver, filter);

		updateColor();
	}

	@Override
	public void onPause() {
		super.onPause();

		getActivity().unregisterReceiver(receiver);
	}

	private String getMediaPlayerString() {
		return getArguments() != null ? getArguments().getString("mediaplayer") : "";
	}

	/**
	 * If the lookup returns null, remote stays null and the next call tries the lookup again.
	 */
	public AbstractWINMediaPlayer getMediaPlayer(Context context) {
		if (remote == null) {
			remote = SimpleRemoteUtil.getSimpleRemote(context, getMediaPlayerString());
		}
		return remote;
	}

	/**
	 * Does nothing until onCreateView has set listView.
	 */
	private void updateColor() {
		if (listView != null) {
			listView.setDivider(BaseColor.getDividerDrawable(getActivity()));
			listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_size));
			listView.setSelector(BaseColor.getSelectorDrawable(getActivity()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.theme_simple_classic_playlist, container, false);

		listView = (DragSortListView) v.findViewById(R.id.listview);

		// The adapter belongs to the playlist, so the rows always reflect what the playlist holds.
		adapter = getMediaPlayer(getActivity()).getPlaylist().getAdapter(getActivity());

		// The gap header is added as not selectable, and it moves every row down by one position;
		// onItemClick subtracts getHeaderViewsCount, and the multi-choice selector is given that
		// count.
		View header = getActivity().getLayoutInflater().inflate(R.layout.pi_gap, null);
		listView.addHeaderView(header, null, false);

		View footer = getActivity().getLayoutInflater().inflate(R.layout.theme_simple_classic_playlist_footer, null);
		listView.addFooterView(footer, null, false);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		listView.setMultiChoiceModeListener(new WINMultiChoiceSelector(getActivity(), adapter, getMediaPlayer(getActivity()), listView.getHeaderViewsCount()));
		listView.setAdapter(adapter);

		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setFastScrollEnabled(true);

		listView.setClipToPadding(false);

		updateColor();

		boolean remove = false;
		boolean sort = false;

		// A pl_remove or pl_sort integer resource equal to 1 turns on fling removal or drag
		// sorting; any other value leaves the feature off.
		if (getActivity().getResources().getInteger(R.integer.pl_remove) == 1) {
			remove = true;
		}

		if (getActivity().getResources().getInteger(R.integer.pl_sort) == 1) {
			sort = true;
		}

		// The same controller draws the floating row and handles touches; a drag starts only from
		// the view with id pl_icon inside a row.
		DragSortController controller = new DragSortController(listView);
		controller.setRemoveEnabled(remove);
		controller.setSortEnabled(sort);
		controller.setDragHandleId(R.id.pl_icon);
		controller.setRemoveMode(DragSortController.FLING_REMOVE);

		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(sort);

		listView.setOnItemClickListener(this);

		return v;
	}

	@Override
	public boolean intercept(MotionEvent ev) {
		return false;
	}

	@Override
	public void onPageSelected() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Only refresh sets result to true; the other handled items still fall through to super, and
	 * its return value is passed back.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.action_refresh) {
			MPCommand.sendCommand(getActivity(), MPCommand.COMMAND_REFRESH_PLAYLIST);
			result = true;
		} else if (item.getItemId() == R.id.action_save) {
			getMediaPlayer(getActivity()).getPlaylist().save(getActivity(), item);
		} else if (item.getItemId() == R.id.action_load) {
			getMediaPlayer(getActivity()).getPlaylist().load(getActivity(), item);
		} else if (item.getItemId() == R.id.action_delete) {
			// Whether delete asks for confirmation depends on the confirm_delete_pl_dialog boolean
			// resource; without it the playlist is removed at once.
			if (getActivity().getResources().getBoolean(R.bool.confirm_delete_pl_dialog)) {
				confirmDeletePlaylist(item);
			} else {
				getMediaPlayer(getActivity()).getPlaylist().remove(getActivity(), item);
			}
		} else if (item.getItemId() == R.id.action_empty) {
			confirmEmptyPlaylist(item);
		}
		return result == true ? result : super.onOptionsItemSelected(item);
	}

	/**
	 * OK empties the playlist and passes the menu item along; Cancel only closes the dialog.
	 */
	protected void confirmEmptyPlaylist(final MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_action_empty);
		builder.setTitle(R.string.playlist_confirm_empty);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				getMediaPlayer(getActivity()).getPlaylist().empty(getActivity(), item);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}

	protected void confirmDeletePlaylist(final MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_action_content_discard);
		builder.setTitle(R.string.playlist_confirm_delete);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				getMediaPlayer(getActivity()).getPlaylist().remove(getActivity(), item);
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}

	/**
	 * adapter is null before onCreateView, so changes that arrive earlier are ignored.
	 */
	@Override
	public void onPlaylistChanged(AbstractPlaylist<? extends PlaylistItem> playlist) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Subscribes to playlist changes only when a player is found; onDetach unsubscribes through
	 * the same cached player.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (getMediaPlayer(activity) != null) {
			getMediaPlayer(activity).getPlaylist().addPlaylistChangedListener(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (getMediaPlayer(getActivity()) != null) {
			getMediaPlayer(getActivity()).getPlaylist().removePlaylistChangedListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// Turns a list position into an item index by removing the header rows; with one header,
		// tapping position 1 gives item 0.
		int i = pos - listView.getHeaderViewsCount();
		// The parameter named adapter hides the field, so the field is reached through the
		// enclosing instance.
		getMediaPlayer(getActivity()).getPlaylist().onItemClick(adapter.getContext(), adapter, view, ClassicFragmentPlaylist.this.adapter.getItem(i));
	}

	@Override
	public void onDispatchEvent(final MotionEvent ev) {

	}

	/**
	 * The list is handed to the host only when there are no tabs; top and bottom views are always
	 * null.
	 */
	@Override
	public View[] getMainViews(boolean hasTabs) {
		return hasTabs ? null : new View[] { listView };
	}

	@Override
	public View[] getTopViews(boolean hasTabs) {
		return null;
	}

	@Override
	public View[] getBottomViews(boolean hasTabs) {
		return null;
	}
}
