/*
 * Serves the rows of a playlist to a list view and keeps the positions picked in the multi-choice
 * mode. Each row is built from the playlist item at its position, and its highlight comes from the
 * selection set. The selection is keyed by row position, not by item. Every change to the
 * selection or to the order calls notifyDataSetChanged so the list redraws. getSelectedItems turns
 * the stored positions back into items and skips any past the current count.
 */
package com.lorvavik.remote.theme;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.remote.R;

import com.lorvavik.mediaplayer.playlist.AbstractPlaylist;
import com.lorvavik.mediaplayer.playlist.PlaylistItem;
import com.lorvavik.util.color.BaseColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a playlist (icon, name, path) with the selection of the multi-choice mode.
 */
public class PlaylistAdapter extends BaseAdapter {

	private final Context context;
	private final AbstractPlaylist<? extends PlaylistItem> playlist;
	/**
	 * A true value means selected; toggleSelection deletes entries instead of storing false, so
	 * size() equals the number of selected rows. Not final because removeSelection swaps in a
	 * fresh array.
	 */
	private SparseBooleanArray selected = new SparseBooleanArray();

	public PlaylistAdapter(Context context, AbstractPlaylist<? extends PlaylistItem> playlist) {
		this.context = context;
		this.playlist = playlist;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return playlist.getCount();
	}

	@Override
	public PlaylistItem getItem(int position) {
		return playlist.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after drop the same item can report a different id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(context).inflate(R.layout.playlist_item, parent, false);
		PlaylistItem pi = getItem(position);
		((ImageView) v.findViewById(R.id.pl_icon)).setImageResource(pi.getImageId());
		((TextView) v.findViewById(R.id.pl_title)).setText(pi.getName());
		((TextView) v.findViewById(R.id.pl_sub)).setText(pi.getPath());
		// A recycled row may still carry a highlight, so unselected rows are reset to 0, which is
		// fully transparent.
		v.setBackgroundColor(isSelected(position) ? BaseColor.getBackgroundColor(context, 128) : 0);
		return v;
	}

	/**
	 * Moves a row; the playlist decides whether it may.
	 */
	public void drop(int from, int to) {
		playlist.drop(from, to);
		// The selection stays at its positions, so after a move a selected position now shows
		// whichever item sits there.
		notifyDataSetChanged();
	}

	public boolean isSelected(int position) {
		return selected.get(position);
	}

	public void toggleSelection(int position) {
		if (selected.get(position))
			selected.delete(position);
		else
			selected.put(position, true);
		notifyDataSetChanged();
	}

	public void removeSelection() {
		selected = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public int getCheckedItemCount() {
		return selected.size();
	}

	/**
	 * The selected items in list order; clear also ends the selection.
	 */
	public PlaylistItem[] getSelectedItems(boolean clear) {
		List<PlaylistItem> list = new ArrayList<PlaylistItem>();
		for (int i = 0; i < selected.size(); i++) {
			int pos = selected.keyAt(i);
			// Positions at or beyond getCount are skipped, for example when the playlist shrank
			// after the pick; SparseBooleanArray keeps its keys ascending, which gives list order.
			if (selected.valueAt(i) && pos < getCount())
				list.add(getItem(pos));
		}
		if (clear)
			removeSelection();
		return list.toArray(new PlaylistItem[list.size()]);
	}
}
