/*
 * Adapts a list of playlist items to list rows and supports live text filtering. Items arrive
 * through clear, add and addAll, which update two lists: a master list guarded by its own lock,
 * and the displayed list that getCount, getItem and getView read. The filter builds a new
 * displayed list from the master list on the filter's worker thread and swaps it in when results
 * are published. Subclasses decide through isPlaying which row gets the highlighted background,
 * and shared preferences choose which secondary fields each row shows.
 */
package at.lorvavik.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorvavik.remote.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPlaylistAdapter extends BaseAdapter implements
		Filterable {

	private SharedPreferences prefs;
	private Context context;
	/**
	 * Master list of every item; all access is synchronized on it because the filter reads it off
	 * the UI thread.
	 */
	private List<PlaylistItem> list;
	/**
	 * Items currently shown; it matches the master list until a filter result replaces it.
	 */
	private List<PlaylistItem> listSearch = new ArrayList<PlaylistItem>();
	protected LayoutInflater inflater;
	private Filter filter = null;
	/**
	 * Static, so a single setUpdate call affects every adapter instance.
	 */
	private static boolean update = false;

	public AbstractPlaylistAdapter(Context context) {
		this.list = new ArrayList<PlaylistItem>();

		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listSearch.size();
	}

	@Override
	public PlaylistItem getItem(int pos) {
		return listSearch.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an item's id changes when the filter changes the
		// displayed list.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistItem semantic = getItem(position);

		ViewHolder holder;
		View view = convertView;
		// A recycled row already carries its ViewHolder in its tag, so the view lookups below run
		// only for freshly inflated rows.
		if (view == null) {
			view = inflater.inflate(R.layout.playlist_row, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.subTitle = (TextView) view.findViewById(R.id.subTitle);
			holder.subSubTitle = (TextView) view.findViewById(R.id.subSubTitle);

			holder.time = (TextView) view.findViewById(R.id.time);
			holder.ratingBox = (LinearLayout) view.findViewById(R.id.ratingBox);
			holder.background = (LinearLayout) view
					.findViewById(R.id.background);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (semantic != null) {
			setText(holder.name, semantic.getName());
			setText(holder.subTitle, semantic.getSubTitle());
			setText(holder.subSubTitle, semantic.getSubsubTitle());
			setText(holder.time,
					PlayerStatus.getFormattedTime(semantic.getTime()));

			// Hides the time for items whose time is zero; the pl_time check further down decides
			// again and has the final say.
			if (semantic.getTime() == 0)
				holder.time.setVisibility(View.GONE);
			else
				holder.time.setVisibility(View.VISIBLE);

			if (isPlaying(semantic)) {
				holder.background.setBackgroundResource(R.drawable.gradient_playlist);
			} else {
				holder.background.setBackgroundColor(Color.TRANSPARENT);
			}

			// These preference checks run after setText, so an enabled field is made visible again
			// even when setText hid it for empty text.
			if (prefs.getBoolean("pl_album", true))
				holder.subTitle.setVisibility(View.VISIBLE);
			else
				holder.subTitle.setVisibility(View.GONE);

			if (prefs.getBoolean("pl_artist", true))
				holder.subSubTitle.setVisibility(View.VISIBLE);
			else
				holder.subSubTitle.setVisibility(View.GONE);

			// The time is shown only when pl_time is on and the time is non-zero; a time of 0
			// stays hidden even with pl_time enabled.
			if (prefs.getBoolean("pl_time", true) && semantic.getTime() != 0)
				holder.time.setVisibility(View.VISIBLE);
			else
				holder.time.setVisibility(View.GONE);

			holder.icon.setImageResource(semantic.getImageResource());
		}

		return view;
	}

	public abstract boolean isPlaying(PlaylistItem semantic);

	public class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView subTitle;
		public TextView subSubTitle;
		public TextView time;
		public LinearLayout ratingBox;
		public LinearLayout background;
	}

	/**
	 * Empty text makes the view INVISIBLE rather than GONE, so it keeps its space in the row.
	 */
	public void setText(TextView tv, String s) {
		tv.setText(s);
		if (s.equals(""))
			tv.setVisibility(View.INVISIBLE);
		else
			tv.setVisibility(View.VISIBLE);
	}

	public void clear() {
		// Both lists change together, so the displayed list matches the master list until a new
		// filter result arrives.
		listSearch.clear();
		synchronized (list) { list.clear(); }
		this.notifyDataSetChanged();
	}

	public void add(PlaylistItem playlistItem) {
		this.listSearch.add(playlistItem);
		synchronized (list) { this.list.add(playlistItem); }
		this.notifyDataSetChanged();
	}

	public void addAll(List<PlaylistItem> newItems) {
		listSearch.addAll(newItems);
		synchronized (list) { this.list.addAll(newItems); }
		this.notifyDataSetChanged();
	}

	public static void setUpdate() {
		update = true;
	}

	public void update() {
		// Notifies only after setUpdate has been called on any adapter; the flag is not cleared
		// here.
		if (update) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Filter getFilter() {
		// Created lazily and reused, so every getFilter call on this adapter returns the same
		// instance.
		if (filter == null)
			filter = new MyFilter();
		return filter;
	}

	private class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults res = new FilterResults();
			synchronized (list) {
			// A null or empty constraint restores a copy of the full master list.
			if (constraint == null || constraint.length() == 0) {
				res.values = new ArrayList<PlaylistItem>(list);
				res.count = list.size();
			} else {
				ArrayList<PlaylistItem> filteredItems = new ArrayList<PlaylistItem>(
						list.size());

				// Matching is a case-insensitive substring test on name, subtitle and
				// sub-subtitle; for example, input "LOVE" matches a name of "Lovely Day".
				String input = constraint.toString().toLowerCase();

				for (int i = 0; i < list.size(); i++) {
					PlaylistItem item = list.get(i);
					String name = item.getName().toLowerCase();
					String album = item.getSubTitle().toLowerCase();
					String artist = item.getSubsubTitle().toLowerCase();

					if (name.contains(input) || album.contains(input)
							|| artist.contains(input)) {
						filteredItems.add(item);
					}
				}

				res.values = filteredItems;
				res.count = filteredItems.size();
			}
			}
			return res;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults res) {
			// Runs on the UI thread and replaces the displayed list wholesale; the master list is
			// left untouched.
			listSearch = (ArrayList<PlaylistItem>) res.values;

			// With no matches the adapter reports its data as invalidated rather than merely
			// changed.
			if (res.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
