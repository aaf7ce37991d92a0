/*
 * Builds or recycles a group header row for an expandable list: a button that shows the group's
 * title and icon and toggles that group open or closed.
 */
package com.lorvavik.remote.win.filemanager.selector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

public class GroupUtil
{
	public static View getView(GroupItem gi,final int groupPosition,View v, final ViewGroup vg, LayoutInflater inflater)
	{
		GroupViewHolder holder;
		// A recycled view is assumed to carry the GroupViewHolder tag set here.
		if(v == null)
		{
			v = inflater.inflate(R.layout.selector_expandablelist_group_item, vg, false);
			
			holder = new GroupViewHolder();
			holder.button = (Button)v.findViewById(R.id.button);

			FontUtil.set(v.getContext(), "Roboto-Light.ttf", holder.button);
			
			BaseColor.setStateListDrawable(vg.getContext(), holder.button);
			
			v.setTag(holder);
		}
		else
			holder = (GroupViewHolder)v.getTag();

		// A null group item leaves whatever the recycled row last showed.
		if(gi!=null)
		{
			holder.button.setText(gi.getTitle());
			holder.button.setCompoundDrawablesWithIntrinsicBounds(gi.getDrawable(), 0, 0, 0);
			// The listener is set again on each bind, so it captures the groupPosition that the
			// row currently shows.
			holder.button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if(vg instanceof ExpandableListView)
					{
						ExpandableListView el = (ExpandableListView) vg;
						if(el.isGroupExpanded(groupPosition))
							el.collapseGroup(groupPosition);
						else
							el.expandGroup(groupPosition,true);
						// Notifies the adapter so the header rows are drawn again after the
						// toggle.
						if(el.getAdapter() instanceof BaseExpandableListAdapter)
							((BaseExpandableListAdapter)el.getAdapter()).notifyDataSetChanged();
					}
				}
			});
		}
		return v;
	}
}
