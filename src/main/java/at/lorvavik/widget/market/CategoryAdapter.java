/*
 * Feeds the category list: holds the Category list and inflates one row per item, reusing recycled
 * rows through a ViewHolder kept in the view tag. Each row's image is loaded through LazyLoader.
 * setCategories swaps the list and clear empties it, and both notify the list view to redraw.
 */
package at.lorvavik.widget.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.homescreen.HomeSettings;
import at.lorvavik.lazyloader.LazyLoader;

import lorvavik.remote.win.lite.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	/**
	 * Caches the child views of a row, so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public View selected;
		public ImageView iv;
		public TextView name;
		public TextView author;
		public ViewGroup imageContainer;
		public ViewGroup ratingContainer;
	}

	private Context context;
	private List<Category> list;
	private LazyLoader lazy;

	public CategoryAdapter(Context context) {
		this.list = new ArrayList<Category>();
		this.context = context;
		lazy = new LazyLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Category getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is just the position, because categories carry string ids.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		Category cat = this.getItem(pos);
		ViewHolder holder;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.market_row, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) view
					.findViewById(at.lorvavik.test.R.id.name);
			holder.author = (TextView) view.findViewById(R.id.author);
			holder.iv = (ImageView) view.findViewById(R.id.image);
			holder.imageContainer = (ViewGroup) view
					.findViewById(R.id.imageContainer);
			holder.ratingContainer = (ViewGroup) view
					.findViewById(R.id.ratingContainer);
			// This view may be missing from the row layout, so it is null-checked below.
			holder.selected = view.findViewById(at.lorvavik.test.R.id.selected);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The name is set only for a non-null category, yet the image URL below is still built
		// from it.
		if (cat != null) {
			holder.name.setText(cat.getName());
		}
		// market_row is shared with other lists, so author, rating and selection views are hidden
		// for categories.
		holder.author.setVisibility(View.GONE);
		holder.ratingContainer.setVisibility(View.GONE);

		if (holder.selected != null) {
			holder.selected.setVisibility(View.GONE);
		}

		holder.imageContainer.setBackgroundColor(HomeSettings
				.getColor(context));
		String url = MarketURLs.getCategoryImageUrl(context, cat);
		// The image view is tagged with the URL it should show, and the placeholder stays until
		// the image loads.
		holder.iv.setTag(url);
		lazy.DisplayImage(url, holder.iv, R.drawable.home_default_small);
		return view;
	}

	public void setCategories(List<Category> list) {
		// The reference is kept, not copied, so a later clear empties the caller's list object.
		this.list = list;
		notifyDataSetChanged();
	}

	public void clear() {
		this.list.clear();
		notifyDataSetChanged();
	}
}
