/*
 * Builds an expandable list of every global item for the current server address, grouped by
 * category. Groups come from the string array home_categories with their index as id, and each
 * child is an item whose category id matches its group's id. A single selection is kept as a flat
 * position of the ExpandableListView and mapped back through that view to a group and child;
 * ListSingleChoiceMode reads and changes this selection.
 */
package com.lorvavik.homescreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.homescreen.R;
import com.lorvavik.homescreen.db.GroupItem;
import com.lorvavik.homescreen.db.HSDBAdapter;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.homescreen.image.FileUtil;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;
import at.lorvavik.homescreen.view.FolderView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseExpandableListAdapter {
	private List<GroupItem> listGroup = new ArrayList<GroupItem>();
	/**
	 * Holds all items for every group; callers must run refresh() first, since this list starts
	 * unset.
	 */
	private List<HomeItem> listChild;

	private Context context;
	private LayoutInflater li;
	private HSDBAdapter dbAllAdapter;
	/**
	 * Flat position in the ExpandableListView of the selected row, or -1 when nothing is selected.
	 */
	private int selectedPos = -1;
	private ExpandableListView expandableListView;

	public ListAdapter(Context context, ExpandableListView expandableList) {
		this.context = context;
		this.expandableListView = expandableList;
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dbAllAdapter = new HSDBAdapter(context);
	}

	public void refresh() {
		listGroup.clear();

		String[] titles = context.getResources().getStringArray(
				R.array.home_categories);
		for (int i = 0; i < titles.length; i++) {
			GroupItem g = new GroupItem(i, titles[i]);
			listGroup.add(g);
		}

		// Fetches items of every type for the current server address; the category split happens
		// later in getChild and getChildrenCount.
		listChild = dbAllAdapter.getGlobal(HomeItem.TYPE.ALL,
				ServerUtil.getAddress(context));
		notifyDataSetChanged();
	}

	@Override
	public HomeItem getChild(int groupPosition, int childPosition) {
		// Filters the whole item list by the group's id on every call, so childPosition indexes
		// only the items of that category, in the order the database returned them.
		List<HomeItem> result = new ArrayList<HomeItem>();
		for (HomeItem hi : listChild) {
			if (hi.getCatId() == getGroup(groupPosition).getId()) {
				result.add(hi);
			}
		}
		return result.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public class ViewHolder {
		public TextView name;
		public ImageView image;
		public View main;
		public FolderView folderView;
		public LinearLayout imageContainer;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HomeItem hi = getChild(groupPosition, childPosition);

		if (convertView == null) {
			// inflate the layout for a list element
			convertView = li.inflate(R.layout.home_list_element, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.main = convertView.findViewById(R.id.main);
			holder.image = (ImageView) convertView
					.findViewById(R.id.image);
			holder.imageContainer = (LinearLayout) convertView
					.findViewById(R.id.imageContainer);

			convertView.setTag(holder);

			FontUtil.set(context, "Roboto-Light.ttf", holder.name);
		} else {
			// Get the ViewHolder back for fast access to its views.
			holder = (ViewHolder) convertView.getTag();
		}

		if (hi != null) {
			holder.name.setText(hi.getName());
			holder.imageContainer.setBackgroundColor(BaseColor
					.getBackgroundFakeColor(context, 0.64f));
			int resId = hi.getIcon();
			if (resId <= 0) {
				resId = R.drawable.ic_action_search;
			}
			
			// The row is highlighted when its item id matches the item at the selected flat
			// position; getItem returns null when that position is a group row.
			HomeItem hiSelected = (HomeItem) getItem(selectedPos);
			if(hiSelected != null && hi.getId() == hiSelected.getId()){
				holder.main.setBackgroundColor(BaseColor.getBackgroundColor(context, 64));
			}else{
				holder.main.setBackgroundColor(Color.TRANSPARENT);
			}
			
			com.lorvavik.image.ImageFetcherUtil.loadImage(
					FileUtil.getHomeScreenSmall(context, hi), holder.image,
					resId);
		}


		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;
		// Counts with the same category match as getChild, so both agree on how many children a
		// group has.
		int gpId = getGroup(groupPosition).getId();
		for (HomeItem hi : listChild) {
			if (hi.getCatId() == gpId) {
				result++;
			}
		}
		return result;
	}

	@Override
	public GroupItem getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		 return listGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupItem gi = getGroup(groupPosition);
		ViewHolder holder;
		if (convertView == null) {
			convertView = li.inflate(R.layout.home_list_group, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.folderView = (FolderView) convertView
					.findViewById(R.id.folderView);
			FontUtil.set(context, "Roboto-Light.ttf", holder.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (gi != null) {
			holder.name.setText(gi.getTitle());
			// Draws the folder icon open or closed to match the group's expanded state.
			holder.folderView.setOpen(isExpanded);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Counts one row for each group plus each of its children, the flat size when all groups are
	 * expanded; for example groups with 3 and 0 children give 5.
	 */
	private int getCount() {
		int result = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			result++;
			result += getChildrenCount(i);
		}
		return result;
	}

	/**
	 * Asks the list view to turn the flat position into a packed group/child position; group rows
	 * carry a child index of -1 and yield null.
	 */
	private Object getItem(int flatPosition) {
		long position = expandableListView
				.getExpandableListPosition(flatPosition);
		int groupPosition = ExpandableListView.getPackedPositionGroup(position);
		int childPosition = ExpandableListView.getPackedPositionChild(position);

		if (childPosition < 0) {
			return null;
		} else {
			return getChild(groupPosition, childPosition);
		}
	}
	public void removeSelection() {
		selectedPos = -1;
		notifyDataSetChanged();
	}

	public void setSelection(int position) {
		selectView(position);
	}

	/**
	 * Selecting the row that is already selected clears the selection, so a second tap toggles it
	 * off.
	 */
	public void selectView(int position) {
		if (selectedPos != position) {
			selectedPos = position;
		} else {
			// deselect if same
			selectedPos = -1;
		}
		notifyDataSetChanged();
	}

	public int getCheckedItemCount() {
		return selectedPos > 0 ? 1 : 0;
	}

	public Object getSelectedItem() {
		return getSelectedItem(false);
	}

	/**
	 * The item is read before any clearing, so callers get the selection that was active when they
	 * asked.
	 */
	public Object getSelectedItem(boolean unselect) {
		Object result = getItem(selectedPos);
		if (unselect) {
			removeSelection();
		}
		return result;
	}

	public boolean isSelected(int pos) {
		return selectedPos == pos;
	}
}
