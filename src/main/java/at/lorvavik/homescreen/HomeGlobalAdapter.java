package at.lorvavik.homescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.homescreen.db.GroupItem;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.view.FolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with adapter for the expandable list of all applications. 
 * 
 */
public class HomeGlobalAdapter extends BaseExpandableListAdapter {
	
	/* groups list */
	private List<GroupItem> listGroup = new ArrayList<GroupItem>();
	/* child list */
	private List<HomeItem> listChild;
	
	/* global database adapter */
	private HomeDBAdapter dbAllAdapter;

	/* layoutinflater */
	private LayoutInflater li;

	/* context of the view */
	private Context context;
	
	public class ViewHolder {
		public ImageView image;
		public TextView name;
		public LinearLayout imageContainer;
		public FolderView folderView;
	}

	/**
	 * Standard constructor of the adapter. 
	 * Initializes the local variables.
	 * @param context Context of the view.
	 */
	public HomeGlobalAdapter(Context context) {
		this.context = context;
		// Must run before refresh, which reads IConnection.getIP().
		IConnection.initialize(context);
		li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dbAllAdapter = new HomeDBAdapter(context);
	}

	/**
	 * Refreshes the list of applications from the global database. Resets
	 * it first, reads the data and reloads.
	 */
	public void refresh() {
		// Groups are rebuilt from the home_categories array, with each group's id equal to its
		// array index. Items belong to a group when their catId equals that index.
		listGroup.clear();
		String[] categories = context.getResources().getStringArray(
				R.array.home_categories);
		for (int i = 0; i < categories.length; i++) {
			listGroup.add(new GroupItem(i, categories[i]));
		}
		// listChild stays null until the first refresh. getChild and getChildrenCount iterate over
		// it, so refresh must run before the list is drawn.
		listChild = dbAllAdapter.getGlobal(HomeItem.TYPE.ALL, IConnection.getIP());
		notifyDataSetChanged();
	}

	/**
	 * Returns the child at the given position
	 * @param groupPosition Parent position of the group.
	 * @param childPosition Parent position of the child. 
	 * @return HomeItem at the position
	 */
	@Override
	public HomeItem getChild(int groupPosition, int childPosition) {
		// The group's items are filtered again on every call, costing one pass over all items. A
		// childPosition past the group's size throws IndexOutOfBoundsException.
		List<HomeItem> result = new ArrayList<HomeItem>();
		for (HomeItem hi : listChild) {
			if (hi.getCatId() == getGroup(groupPosition).getId()) {
				result.add(hi);
			}
		}
		return result.get(childPosition);
	}

	/**
	 * Returns the id of the child at the given position
	 * @param groupPosition Parent position of the group.
	 * @param childPosition Parent position of the child. 
	 * @return child id
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Returns the child view at the given position
	 * @param groupPosition Parent position of the group.
	 * @param childPosition Parent position of the child. 
	 * @return view of the child
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		HomeItem hi = getChild(groupPosition, childPosition);
		ViewHolder v;
		// Child and group rows share the ViewHolder class. Only the fields found in the inflated
		// layout are set, so child holders have no folderView and group holders have no image.
		if (convertView == null) {
			convertView = li.inflate(R.layout.home_row, parent, false);
			v = new ViewHolder();
			v.name = (TextView) convertView.findViewById(R.id.name);
			v.image = (ImageView) convertView.findViewById(R.id.image);
			v.imageContainer = (LinearLayout) convertView
					.findViewById(R.id.imageContainer);
			convertView.setTag(v);
		} else
			v = (ViewHolder) convertView.getTag();
		if (hi != null) {
			v.name.setText(hi.getName());
			v.imageContainer
					.setBackgroundColor(HomeSettings.getColor(context));
			v.image.setImageDrawable(hi.getDrawableSmall(context));
		}
		return convertView;
	}

	/**
	 * Returns the child count of the specified group.
	 * @param groupPosition Parent position of the group. 
	 * @return count Count of the elements of the group.
	 */
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// Uses the same catId match as getChild, so the count and the valid child positions agree.
		int gpId = getGroup(groupPosition).getId();
		for (HomeItem hi : listChild) {
			if (hi.getCatId() == gpId)
				count++;
		}
		return count;
	}

	/**
	 * Returns the group at the given position
	 * @param groupPosition Parent position of the group.
	 * @return GroupItem at the position
	 */
	public GroupItem getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	/**
	 * Returns the group count of the specified group.
	 * @return groups count of the groups.
	 */
	public int getGroupCount() {
		return listGroup.size();
	}

	/**
	 * Returns the group id of the specified group position.
	 * @param groupPosition Parent position of the group.
	 * @return group id
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Returns the group view at the given position
	 * @param groupPosition Parent position of the group.
	 * @param isExpanded Whether the group is expanded.
	 * @return view of the group
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupItem gi = getGroup(groupPosition);
		ViewHolder v;
		if (convertView == null) {
			convertView = li.inflate(R.layout.home_expander, parent, false);
			v = new ViewHolder();
			v.folderView = (FolderView) convertView
					.findViewById(R.id.folderView);
			v.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(v);
		} else
			v = (ViewHolder) convertView.getTag();
		if (gi != null) {
			v.name.setText(gi.getTitle());
			v.folderView.setOpen(isExpanded);
		}
		return convertView;
	}

	/**
	 * Returns whether the specified list has stable ids or not
	 * @return always true
	 */
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Returns whether the specified child is selectable or not. 
	 * @param groupPosition Parent position of the group.
	 * @param childPosition Parent position of the child. 
	 * @return always true
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}



}
