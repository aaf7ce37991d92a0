/*
 * Shows a list of Comment objects in an ExpandableListView as one collapsible group, whose header
 * is a button with a title, the comment count and an icon. addAll replaces the data and notifies
 * the list, which then queries the group and child methods. Header rows are built by getView and
 * comment rows by CommentUtil.getView. The header button toggles the group itself and then
 * notifies the adapter so the rows are redrawn.
 */
package com.lorvavik.remote.win.market.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.lorvavik.remote.win.market.R;
import com.lorvavik.remote.win.market.data.Comment;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentExpandableListAdapter extends BaseExpandableListAdapter {
	
	private Context context;	
	private List<Comment> list = new ArrayList<Comment>();
	private LayoutInflater inflater;
	
	public class GroupViewHolder {
		public Button button;
	}
	
	public class GroupItem {
		public String name;
		public int count;
		public int drawableResource;
		public GroupItem(String name, int count, int drawableResource) {
			this.name = name;
			this.count = count;
			this.drawableResource = drawableResource;
		}
		public String getTitle() {
			// The count is added only when positive: with name "X" and count 3 the title is "X
			// (3)", and with count 0 it is just "X".
			return count > 0 ? String.format(name + " (%d)", Integer.valueOf(count)) : name;
		}
		public int getDrawable() {
			return drawableResource;
		}
	}
	
	public CommentExpandableListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces rather than appends: old entries are cleared, the new ones are copied into the
	 * adapter's own list, and the view is told to query counts again.
	 */
	public void addAll(List<Comment> result) {
		list.clear();
		this.list.addAll(result);
		notifyDataSetChanged();
	}
	
	// All comments are shown under a single group, present only when there are comments
	@Override
	public int getGroupCount() {
		return list == null || list.size() == 0 ? 0 : 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group position is ignored because group 0 is the only group and it holds every
		// comment.
		return list.size();
	}

	@Override
	public GroupItem getGroup(int groupPosition) {
		// A new header item is built on each call, so its count always matches the current list
		// size.
		return new GroupItem(context.getString(R.string.ratings), getChildrenCount(groupPosition), R.drawable.ic_action_rating_important);
	}

	@Override
	public Comment getChild(int groupPosition, int childPosition) {
		// Only group 0 has children; any other position yields null, and CommentUtil.getView then
		// leaves the recycled row's content unchanged.
		return groupPosition == 0 ? list.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child shares the same id, which is consistent with hasStableIds returning false.
		return -1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getView(getGroup(groupPosition), groupPosition, convertView, parent, inflater);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return CommentUtil.getView(getChild(groupPosition, childPosition), convertView, parent, inflater);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public boolean isEmpty() {
		// Reports non-empty even when there are no comments and no group, so the list never treats
		// this adapter as empty.
		return false;
	}
	
	/**
	 * On first use the header is inflated, and its font and state-list drawable are applied once,
	 * with the holder cached in the view's tag; recycled views reuse that holder.
	 */
	public View getView(final GroupItem gi, final int groupPosition, View v, final ViewGroup vg, LayoutInflater inflater) {
		GroupViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.medialib_expandablelist_group_item, vg, false);
			holder = new GroupViewHolder();
			holder.button = (Button) v.findViewById(R.id.button);
			FontUtil.set(v.getContext(), "Roboto-Light.ttf", holder.button);
			BaseColor.setStateListDrawable(vg.getContext(), holder.button);
			v.setTag(holder);
		} else
			holder = (GroupViewHolder) v.getTag();
		
		if (gi != null) {
			holder.button.setText(gi.getTitle());
			holder.button.setCompoundDrawablesWithIntrinsicBounds(gi.getDrawable(), 0, 0, 0);
			// The button takes the click, so expanding and collapsing happen here rather than
			// through the list's own group click handling. A new listener is set on each bind so
			// that it captures the current position and parent.
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vg instanceof ExpandableListView) {
						ExpandableListView el = ((ExpandableListView) vg);
						if (el.isGroupExpanded(groupPosition))
							el.collapseGroup(groupPosition);
						else
							el.expandGroup(groupPosition, true);
						// Notifying the adapter makes the list rebuild its rows after the expand
						// or collapse.
						if (el.getAdapter() instanceof BaseExpandableListAdapter)
							((BaseExpandableListAdapter) el.getAdapter()).notifyDataSetChanged();
					}
				}
			});
		}
		return v;
	}
}
