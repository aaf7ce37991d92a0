/*
 * Backs the home-screen grid with tiles loaded from the local table of HSDBAdapter and lets the
 * user drag one tile to a new position. refresh() loads every local item into listAll, tagging
 * each with its index, then keeps in list only those whose address is empty, "*" or the current
 * server address; the grid shows list. A move starts with setMoveable, each tap on a tile calls
 * reorder to shift the moving item, and finishMoveable ends the move and writes the whole of
 * listAll back to the database on a background task.
 */
package com.lorvavik.homescreen.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.adapter.BaseAdapterSelectable;
import com.lorvavik.homescreen.R;
import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.homescreen.util.GridUtil;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapterSelectable {
	/**
	 * Pairs an item with its index in listAll; list holds the same container objects, so
	 * renumbering realPos through listAll updates the visible entries too.
	 */
	private class HomeItemContainer {
		HomeItem hi;
		int realPos;

		public HomeItemContainer(HomeItem hi, int realPos) {
		    this.hi = hi;
		    this.realPos = realPos;
		}
	}
	
	/**
	 * listAll keeps every local item in saved order, while list holds only the visible subset;
	 * adapter positions index list, not listAll.
	 */
	private List<HomeItemContainer> listAll = new ArrayList<HomeItemContainer>();
	private List<HomeItemContainer> list = new ArrayList<HomeItemContainer>();
	
	/**
	 * Id of the tile being moved, or -1 when no move is in progress.
	 */
	private long moveable = -1;
	
	private GradientDrawable rect;
	private GradientDrawable rectHighlight;

	private Context context;
	private LayoutInflater li;
	private HSDBAdapter dbAdapter;

	public GridAdapter(Context context) {
		this.context = context;

		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dbAdapter = new HSDBAdapter(context);

		updateColor();
	}

	public void updateColor() {

		int color = BaseColor.getBackgroundFakeColor(context, 0.64f);
		rect = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
				color, color });
		rect.setShape(GradientDrawable.RECTANGLE);
		// getDimension is truncated to whole pixels, so a divider below one pixel becomes 0 and is
		// raised to 1 to keep the outline visible.
		int strokeSize = (int) context.getResources().getDimension(
				R.dimen.list_divider_size);
		if (strokeSize <= 0) {
			strokeSize = 1;
		}
		rect.setStroke(strokeSize,
				BaseColor.getBackgroundFakeColor(context));

		color = BaseColor.getBaseColor(context);
		rectHighlight = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { color, color });
		rectHighlight
				.setShape(GradientDrawable.RECTANGLE);
		rectHighlight
				.setStroke(strokeSize, BaseColor.getBaseColor(context));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomeItem getItem(int pos) {
		return list.get(pos).hi;
	}

	@Override
	public long getItemId(int pos) {
		// Ids are plain positions in the visible list, so they change whenever the list is
		// filtered or reordered.
		return pos;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView title;
		public View label;
		public View bg;
		public View more;
		public View overlay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HomeItem hi = getItem(position);

		if (convertView == null) {
			// inflate the layout for a grid element
			convertView = li.inflate(R.layout.home_grid_element, null);
			holder = new ViewHolder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.label = convertView
					.findViewById(R.id.label);
			holder.bg = convertView.findViewById(R.id.background);
			holder.more = convertView.findViewById(R.id.more);
			holder.overlay = convertView.findViewById(R.id.overlay);

			FontUtil.set(context, "Roboto-Light.ttf", holder.title);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back for fast access to its views.
			holder = (ViewHolder) convertView.getTag();
		}

		// During a move every other tile is dimmed with translucent black, while the moving tile
		// and all tiles outside a move stay clear.
		if (hi != null) {
			if (moveable == hi.getId()) {
				holder.overlay.setBackgroundColor(Color.TRANSPARENT);
			} else if (moveable < 0) {
				holder.overlay.setBackgroundColor(Color.TRANSPARENT);
			}

			else if (moveable >= 0 && hi.getId() != moveable) {
				holder.overlay.setBackgroundColor(Color.parseColor("#88000000"));
			}
			// Falls back to a built-in icon when the item has no big-icon resource, for example
			// when getIconBig returns 0.
			int resId = hi.getIconBig();
			if (resId <= 0) {
				resId = R.drawable.ic_action_search;
			}
			com.lorvavik.image.ImageFetcherUtil.loadImage(
					FileUtil.getHomeScreenTile(context, hi), holder.icon,
					resId);

			holder.title.setText(hi.getName());

			// Selected tiles and the moving tile get the accent outline and a lighter label; all
			// others get the faded outline and a dark label.
			if (!isSelected(position) && moveable != hi.getId()) {
				setBackgroundDrawable(holder.bg, rect);
				holder.label.setBackgroundColor(Color.parseColor("#CC000000"));
			} else {
				setBackgroundDrawable(holder.bg, rectHighlight);
				holder.label.setBackgroundColor(BaseColor
						.getBackgroundFakeColor(context, 0.64f));
			}

			if (GridUtil.isLabel(context)) {
				holder.label.setVisibility(View.VISIBLE);
			} else {
				holder.label.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(View v, Drawable d) {
		// setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
		// call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(d);
		} else {
			v.setBackground(d);
		}
	}

	public void refresh() {
		listAll.clear();
		List<HomeItem> his = dbAdapter.getLocal();
		// realPos starts as the index of the item in the database result, which is the order
		// save() writes back.
		for (int i = 0; i < his.size(); i++) {
			HomeItem hi = his.get(i);
			listAll.add(new HomeItemContainer(hi, i));
		}

		list.clear();
		for (HomeItemContainer hic : listAll) {
			HomeItem hi = hic.hi;
			if (hi.getAddress().equals("") || hi.getAddress().equals("*")
					|| hi.getAddress().equals(ServerUtil.getAddress(context))) {
				list.add(hic);
			}
		}

		notifyDataSetChanged();
	}

	public void refreshImage() {
		// Calling invalidate after the change notice makes the grid drop its current views and
		// rebuild them, so reloaded images are shown.
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	/**
	 * pos is a position in the visible list. The moving item is taken out of listAll and put back
	 * at the clicked item's index; tapping the moving item itself ends the move instead. Example:
	 * moving index 0 onto the tile at index 3 removes index 0 and inserts at 3, so it lands after
	 * the former index-3 item; moving 3 onto 0 makes it first.
	 */
	public void reorder(int pos) {
		HomeItemContainer hic = list.get(pos);
		if (isMoving()) {
			HomeItem moveItem = null;

			for (int i = 0; i < listAll.size(); i++) {
				if (listAll.get(i).hi.getId() != moveable) {
					continue;
				}
				moveItem = listAll.get(i).hi;
				// Clicking the tile that is already moving ends the move; finishMoveable saves and
				// clears moveable, so the insert below is skipped.
				if (listAll.get(i).realPos == hic.realPos) {
					finishMoveable();
				} else {
					listAll.remove(i);
				}
				break;
			}

			if (isMoving() && moveItem != null) {
				listAll.add(hic.realPos, new HomeItemContainer(moveItem,
						hic.realPos));
			}

			// Renumbers every container after the removal and insert so realPos again matches its
			// index in listAll.
			for (int i = 0; i < listAll.size(); i++) {
				HomeItemContainer hic2 = listAll.get(i);
				hic2.realPos = i;
			}

			// Rebuilds the visible list with the same address filter as refresh(). The new order
			// is not saved until finishMoveable runs.
			list.clear();
			for (HomeItemContainer new_hic : listAll) {
				HomeItem hi = new_hic.hi;
				if (hi.getAddress().equals("") || hi.getAddress().equals("*")
						|| hi.getAddress().equals(ServerUtil.getAddress(context))) {
					list.add(new_hic);
				}
			}
			notifyDataSetChanged();
		}
	}

	private void save() {
		new SaveTask().executeSafe();
	}
	/**
	 * Copies the items of listAll when it is created, so later reorders do not change what this
	 * task writes. It replaces all local rows with that copy in the same order.
	 */
	public class SaveTask extends MyAsyncTask<Void, Void, Void> {
		private ProgressDialog pd;
		private final List<HomeItem> items = new ArrayList<HomeItem>();

		public SaveTask() {
			for (HomeItemContainer hic : GridAdapter.this.listAll) {
				items.add(hic.hi);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			dbAdapter.deleteAllLocal();
			dbAdapter.addLocalItems(items);

			return null;
		}
	}
	public void setMoveable(HomeItem homeItem) {
		moveable = homeItem.getId();
		notifyDataSetChanged();
	}
	public void finishMoveable() {
		if (isMoving()) {
			moveable = -1;
			save();
			notifyDataSetChanged();
			
		}
	}
	public boolean isMoving() {
		// Only a positive id counts as an active move.
		return moveable > 0;
	}
	public long getMoveId() {
		return moveable;
	}
}
