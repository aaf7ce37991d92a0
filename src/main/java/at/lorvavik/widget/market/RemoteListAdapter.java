/*
 * Backs a list of market remotes with one row per remote, showing its name, author, a five-star
 * rating and a lazily loaded thumbnail. Two lists are kept: listAll holds everything passed to
 * setRemotes, and list is what rows are drawn from. The filter replaces list with its own result.
 * setRemotes, clear and orderBy update both lists before notifying observers, so an empty filter
 * later restores the full, sorted set. The highlighted row comes from a static active remote,
 * matched by id.
 */
package at.lorvavik.widget.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorvavik.homescreen.HomeSettings;
import at.lorvavik.lazyloader.LazyLoader;

import lorvavik.remote.win.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteListAdapter extends BaseAdapter implements Filterable {

	private Context	context;
	/**
	 * Rows currently displayed; each filter pass replaces this reference with a new list built
	 * from listAll.
	 */
	private List<Remote>	list	= new ArrayList<Remote>();
	/**
	 * Unfiltered source that every filter pass searches; only setRemotes, clear and orderBy change
	 * it.
	 */
	private List<Remote>	listAll	= new ArrayList<Remote>();
	private LazyLoader		lazy;
	
	public RemoteListAdapter(Context context) {
		this.context = context;

		lazy = new LazyLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Remote getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are positions, so they shift whenever the list is filtered or reordered.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		final Remote remote = getItem(pos);
		ViewHolder v;

		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and cached in a ViewHolder set as the tag.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.market_row, parent, false);

			v = new ViewHolder();

			v.name = (TextView)view.findViewById(at.lorvavik.test.R.id.name);
			v.author = (TextView)view.findViewById(R.id.author);
			v.image = (ImageView)view.findViewById(R.id.image);
			v.imageContainer = (ViewGroup)view.findViewById(R.id.imageContainer);
			v.ratingContainer = (ViewGroup)view.findViewById(R.id.ratingContainer);
			v.selected = view.findViewById(at.lorvavik.test.R.id.selected);

			view.setTag(v);
		}
		else
			v = (ViewHolder)view.getTag();

		if (remote != null) {
			v.name.setText(remote.getName());
			v.author.setText(remote.getAuthor());

			// Recycled rows still hold the previous remote's stars, so those are removed before
			// the new rating view is added.
			v.ratingContainer.removeAllViews();
			v.ratingContainer.addView(getRatingView(remote.getRating()));

			if (v.selected != null) {
				// Compared by id rather than identity, so a different Remote object with the same
				// id is still marked.
				if (active != null && active.getId().equals(remote.getId()))
					v.selected.setVisibility(View.VISIBLE);
				else
					v.selected.setVisibility(View.GONE);
			}
		}

		
		v.imageContainer.setBackgroundColor(HomeSettings.getColor(context));

		String url = MarketURLs.getSmallImageUrl(context, remote);
		// The image view is tagged with the URL it should show before LazyLoader is asked to load
		// it, along with the default small drawable.
		v.image.setTag(url);
		lazy.DisplayImage(url, v.image, R.drawable.home_default_small);

		return view;
	}

	public void setRemotes(List<Remote> list) {
		this.list.clear();
		this.listAll.clear();

		for (Remote r : list) {
			this.list.add(r);
			this.listAll.add(r);
		}

		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		listAll.clear();
		notifyDataSetChanged();
	}

	/**
	 * Builds a horizontal row that holds five star images in every branch. isHalf is true when the
	 * fractional part lies strictly between 0.25 and 0.75; the branch thresholds round the rest,
	 * so a fraction of 0.75 or more counts as a full star. For 2.5 the 2.75 branch gives two full,
	 * one half and two empty stars. For 2.8 the 3.75 branch gives three full and two empty.
	 * Ratings below 0.25, negative ones included, give five empty stars, and 4.75 or more gives
	 * five full.
	 */
	private View getRatingView(float rating) {
		LinearLayout ll = new LinearLayout(context);
		float myRating = rating;
		boolean isHalf = myRating % 1 > 0.25 && myRating % 1 < 0.75;
		if (myRating < 0.25) {
			for (int i = 0; i < 5; i++) {
				ImageView iv = getEmpty();
				ll.addView(iv);
			}
		}
		else if (myRating < 0.75) {
			ImageView im = getHalf();
			ll.addView(im);
			for (int i = 0; i < 4; i++) {
				ImageView iv = getEmpty();
				ll.addView(iv);
			}
		}
		else if (myRating < 1.75) {
			for (int i = 0; i < 1; i++) {
				ImageView iv = getFull();
				ll.addView(iv);
			}
			if (isHalf) {
				ImageView im = getHalf();
				ll.addView(im);
			}
			for (int i = 0; i < (isHalf ? 3 : 4); i++) {
				ImageView iv = getEmpty();
				ll.addView(iv);
			}
		}
		else if (myRating < 2.75) {
			for (int i = 0; i < 2; i++) {
				ImageView iv = getFull();
				ll.addView(iv);
			}
			if (isHalf) {
				ImageView im = getHalf();
				ll.addView(im);
			}
			for (int i = 0; i < (isHalf ? 2 : 3); i++) {
				ImageView iv = getEmpty();
				ll.addView(iv);
			}
		}
		else if (myRating < 3.75) {
			for (int i = 0; i < 3; i++) {
				ImageView iv = getFull();
				ll.addView(iv);
			}
			if (isHalf) {
				ImageView im = getHalf();
				ll.addView(im);
			}
			for (int i = 0; i < (isHalf ? 1 : 2); i++) {
				ImageView iv = getEmpty();
				ll.addView(iv);
			}
		}
		else if (myRating < 4.75) {
			for (int i = 0; i < 4; i++) {
				ImageView iv = getFull();
				ll.addView(iv);
			}
			if (isHalf) {
				ImageView im = getHalf();
				ll.addView(im);
			}
			else {
				ImageView iv = getEmpty();
				ll.addView(iv);
			}
		}
		else {
			for (int i = 0; i < 5; i++) {
				ImageView iv = getFull();
				ll.addView(iv);
			}
		}

		return ll;
	}

	private ImageView getHalf() {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.rating_star_half);
		return iv;
	}

	private ImageView getEmpty() {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.rating_star_empty);
		return iv;
	}

	private ImageView getFull() {
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.rating_star);
		return iv;
	}

	/**
	 * Static, so calling setActiveRemote on one adapter changes the highlighted row in every
	 * adapter instance.
	 */
	private static Remote	active	= null;

	public void setActiveRemote(Remote remote) {
		active = remote;
		notifyDataSetChanged();
	}

	/**
	 * Sorting listAll as well as list keeps the chosen order when a later empty filter copies
	 * listAll back.
	 */
	public void orderBy(Comparator<Remote> c) {
		Collections.sort(list, c);
		Collections.sort(listAll, c);
		notifyDataSetChanged();
	}

	private class ViewHolder
	{
		public TextView				name;
		public TextView				author;
		public ImageView			image;
		public ViewGroup			imageContainer;
		public ViewGroup			ratingContainer;
		public View					selected;
	}

	private Filter	filter	= null;

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new MyFilter();
		return filter;
	}

	private class MyFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (prefix == null || prefix.length() == 0) {
				// If no constraint we just return the original list of items
				results.values = new ArrayList<Remote>(listAll);
				results.count = listAll.size();
			}
			else {
				// Otherwise, apply the filter to the original list values
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<Remote> newValues = new ArrayList<Remote>(listAll.size());

				for (int i = 0; i < listAll.size(); i++) {
					final Remote value = listAll.get(i);
					String valueName = value.getName().toLowerCase();

					if (valueName.contains(prefixString))
						newValues.add(value);
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread and swaps in the result list; an empty result invalidates the
			// data set instead of reporting a change.
			list = (ArrayList<Remote>)results.values;

			if (results.count > 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
		}
	}
}
