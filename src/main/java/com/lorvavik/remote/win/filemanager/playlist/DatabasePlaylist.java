/*
 * Keeps a media playlist in two static lists that all instances share. playlistAll holds every
 * entry and playlist holds the entries currently shown, so each add, remove and clear updates both
 * and then notifies the adapter. filter rebuilds playlist from playlistAll, and drop reorders
 * playlistAll only while nothing is filtered out. Opening items wraps them as SimpleFile objects
 * for FileUtil, and save, load and remove by menu item are handed to DBPlaylistUtil.
 */
package com.lorvavik.remote.win.filemanager.playlist;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.mediaplayer.AbstractMediaPlayer;
import com.lorvavik.mediaplayer.MPUpdateTask;
import com.lorvavik.mediaplayer.playlist.AbstractPlaylist;
import com.lorvavik.mediaplayer.playlist.PlaylistItem;
import com.lorvavik.mediaplayer.playlist.db.DBPlaylistUtil;
import com.lorvavik.remote.theme.PlaylistAdapter;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.util.FileUtil;
import com.lorvavik.util.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

public class DatabasePlaylist extends AbstractPlaylist<WINPlaylistItem>
{
	/**
	 * Visible subset that getCount, getItem and getList read; filter clears and rebuilds it from
	 * playlistAll.
	 */
	public static List<WINPlaylistItem> playlist = new ArrayList<WINPlaylistItem>();
	/**
	 * Full list in user order, the source that filter and drop work from.
	 */
	public static List<WINPlaylistItem> playlistAll = new ArrayList<WINPlaylistItem>();
	
	private PlaylistAdapter adapter;
	
	public DatabasePlaylist(AbstractMediaPlayer winMediaPlayer) 
	{
		super(winMediaPlayer);
	}
	
	//##########################################################################
	//#################################Adapter##################################
	//##########################################################################
	public PlaylistAdapter getAdapter(Context context)
	{
		// Created once on first call; later calls return the same adapter and ignore the context
		// passed.
		if(adapter==null)
			adapter = new PlaylistAdapter(context,this);
		return adapter;
	}

	public void remove(WINPlaylistItem pi)
	{
		// Removed from both lists, or a later filter would bring the item back.
		playlist.remove(pi);
		playlistAll.remove(pi);
		notifyDataSetChanged();
	}

	public void refresh()
	{
		notifyDataSetChanged();
		MPUpdateTask.notifyDataSetChanged();
	}
	
	public void onItemClick(Context context,AdapterView<?> adapter, View v, PlaylistItem... pis)
	{
		// With no items nothing is opened and no notification is sent.
		if(pis.length>0)
		{
			notifyDataSetChanged();
	        AbstractFile[] files = new AbstractFile[pis.length];
			int count = 0;
	        // Each item becomes a SimpleFile built from its name and path, and all of them go to
	        // FileUtil.open in one call.
	        for(PlaylistItem pi : pis) files[count++] = new SimpleFile(pi.getName(), pi.getPath(), false);
			FileUtil.open(context,files);
			MPUpdateTask.notifyDataSetChanged();
		}
	}
	
	public boolean contextMenuClick(Context context,AdapterView<?> adapter, View v, int menuId,PlaylistItem... pis)
	{
		if (menuId == R.id.action_open)
		{
			onItemClick(context, adapter, v, pis);
		}
		else if (menuId == R.id.action_open_with)
		{
			// Only the first item is opened; any further items are ignored.
			if (pis.length >= 1)
			{
				notifyDataSetChanged();
				FileUtil.openWith(context,new SimpleFile(pis[0].getName(), pis[0].getPath(), false));
				MPUpdateTask.notifyDataSetChanged();
			}
		}
		else if (menuId == R.id.action_remove)
			removePlaylistItem(context,pis);
		// Returns true for every menuId, including ones that match no branch and do nothing.
		return true;
	}

	public void removePlaylistItem(Context context,PlaylistItem... pis)
	{
		for(PlaylistItem pi : pis)
		{
			playlistAll.remove(pi);
			playlist.remove(pi);
		}
		notifyDataSetChanged();
	}

	public void save(Context context,MenuItem mi) 
	{
		DBPlaylistUtil.save(context, this, mi);
	}
	
	public void load(Context context,MenuItem mi) 
	{
		DBPlaylistUtil.load(context, this, mi);
	}

	public void remove(Context context,MenuItem mi)
	{
		DBPlaylistUtil.remove(context, mi);
	}
	
	public void open(Context context,List<PlaylistItem> pis)
	{
		// Replaces the contents, so clear sends one notification before the new items arrive and
		// another follows.
		clear();
		List<WINPlaylistItem> list = new ArrayList<WINPlaylistItem>();
		// The same new instances go into both lists, so a later remove by object finds them in
		// each.
		for(PlaylistItem pi : pis) list.add(new WINPlaylistItem(pi.getName(),pi.getPath()));
		playlist.addAll(list);
		playlistAll.addAll(list);
		notifyDataSetChanged();
	}
	
	public void empty(Context context,MenuItem mi) 
	{
		clear();
	}
	
	public void add(WINPlaylistItem item)
	{
		playlist.add(item);
		playlistAll.add(item);
		notifyDataSetChanged();
	}
	
	public WINPlaylistItem remove(int pos)
	{
		// pos indexes the filtered list; the object removed there is then removed from playlistAll
		// by identity.
		WINPlaylistItem pi = playlist.remove(pos);
		playlistAll.remove(pi);
		notifyDataSetChanged();
		return pi;
	}
	
	public void addAll(List<WINPlaylistItem> list)
	{ 
		playlistAll.addAll(list);
		playlist.addAll(list);
		notifyDataSetChanged();
	}

	public void clear()
	{
		playlistAll.clear();
		playlist.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Sends no notification, so the caller must refresh the adapter itself.
	 */
	public static void staticAdd(WINPlaylistItem pi)
	{
		playlist.add(pi);
		playlistAll.add(pi);
	}
	
	public int getCount(){ return playlist.size(); }
	public WINPlaylistItem getItem(int pos){ return playlist.get(pos); }

	public List<WINPlaylistItem> getList(){ return playlist; }
	
	/**
	 * Item search strings and searchString are compared lowercased. Matching items keep their
	 * order from playlistAll.
	 */
	public void filter(String searchString)
	{
		// contains("") is true, so an empty search string copies every item back. Example: with
		// Alpha, Beta and Gamma, filter("AL") keeps only Alpha.
		playlist.clear();
		for(WINPlaylistItem f : playlistAll)
		{
			String n = f.getSearchString().toLowerCase();
			if(n.contains(searchString.toLowerCase()))
				playlist.add(f);
		}
		notifyDataSetChanged();
	}

	/**
	 * Moves the entry at from to index to inside playlistAll. Example: [A,B,C,D] with drop(0,2)
	 * removes A to get [B,C,D], then inserts it to get [B,C,A,D].
	 */
	@Override
	public void drop(int from, int to) 
	{
		// Sorting is only possible while the list is not filtered
		if(playlist.size() == playlistAll.size())
		{
			WINPlaylistItem pi = playlistAll.remove(from);
			if(to<from)
				playlistAll.add(to,pi);
			else
				playlistAll.add(to,pi);
			// Rebuilds playlist as a full copy of the reordered playlistAll and notifies the
			// adapter.
			filter("");
		}
		else
			Toaster.toast(getMediaPlayer().getContext(), R.string.playlist_no_sort);
	}
}
