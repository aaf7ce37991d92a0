/*
 * Feeds an ExpandableListView with up to two groups of apps, built from the mainApps and moreApps
 * lists. The group layout depends on which lists have entries: when exactly one list is non-empty,
 * it appears alone as group 0, and getChildrenCount, getGroup and getChild all apply this same
 * mapping, so positions line up. The selection is one (group, child) pair that is drawn as a
 * tinted row; setSelectedItem sets it from a stored "package:class" string. The dialog reference
 * lets a click handler close the dialog that hosts the list.
 */
package com.lorvavik.remote.win.filemanager.selector;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseExpandableListAdapter
{
	public class ViewHolder
	{
		public Button button;
	}
	
	/**
	 * Caches a child row's views and is stored as that row's tag.
	 */
	public class ViewHolderApp
	{
		public TextView title;
		public ImageView icon;
		public View background;
	}
	
	public List<App> mainApps = new ArrayList<App>();
	public List<App> moreApps = new ArrayList<App>();
	public LayoutInflater inflater;
	
	/**
	 * Selected position as {groupPosition, childPosition}; it starts at {0,0}.
	 */
	private int[] selected = new int[2];
	/**
	 * Stays null until setDialog is called.
	 */
	private Dialog dialog;
	
	private Context context;
	private PackageManager pm;
	public ExpandableListView el;
	
	public ActivityAdapter(Context context,ExpandableListView el,List<ResolveInfo> mainApps,List<ResolveInfo> moreApps)
	{
		super();
		this.context = context;
		this.el = el;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pm = context.getPackageManager();
		// Each label is read once here; App keeps pm so that icons can be loaded later during
		// binding.
		for(ResolveInfo info : mainApps)
			this.mainApps.add(new App(pm,info.loadLabel(pm).toString(),info));
		for(ResolveInfo info : moreApps)
			this.moreApps.add(new App(pm,info.loadLabel(pm).toString(),info));
	}
	
	//##########################################################################
	//#################################Groups###################################
	//##########################################################################
	public int getGroupCount()
	{
		// The group count equals the number of non-empty lists, so it is 0, 1 or 2.
		if(mainApps.size()==0&&moreApps.size()==0)
			return 0;
		else if(mainApps.size()==0&&moreApps.size()>0)
			return 1;
		else if(moreApps.size()==0&&mainApps.size()>0)
			return 1;
		return 2;
	}

	public int getChildrenCount(int groupPosition)
	{
		// When only one list has entries, every group position maps to that list. Example: 2 main
		// apps and 0 more apps gives 2 children for group 0.
		if(mainApps.size()==0&&moreApps.size()==0)
			return 0;
		else if(mainApps.size()>0&&moreApps.size()==0)
			return mainApps.size();
		else if(mainApps.size()==0&&moreApps.size()>0)
			return moreApps.size();
		else if(groupPosition==0)
			return mainApps.size();
		else if(groupPosition==1)
			return moreApps.size();
		else
			return 0;
	}

	public GroupItem getGroup(int groupPosition)
	{
		// The title and icon follow the list, not the position: if only moreApps has entries,
		// group 0 carries the "more" title.
		if(mainApps.size()>0&&moreApps.size()==0)
			return new GroupItem(context.getString(R.string.app_name),getChildrenCount(groupPosition),R.drawable.ic_action_laucher_white);
		else if(mainApps.size()==0&&moreApps.size()>0)
			return new GroupItem(context.getString(R.string.more),getChildrenCount(groupPosition),R.drawable.ic_action_navigation_more_vert);
		else if(groupPosition==0)
			return new GroupItem(context.getString(R.string.app_name),getChildrenCount(groupPosition),R.drawable.ic_action_laucher_white);
		else
			return new GroupItem(context.getString(R.string.more),getChildrenCount(groupPosition),R.drawable.ic_action_navigation_more_vert);
	}
	
	//##########################################################################
	//#################################Children#################################
	//##########################################################################
	public App getChild(int groupPosition, int childPosition)
	{
		// Returns null only when both lists are empty; otherwise a childPosition out of range
		// throws from the list.
		if(mainApps.size()==0&&moreApps.size()==0)
			return null;
		else if(mainApps.size()>0&&moreApps.size()==0)
			return mainApps.get(childPosition);
		else if(mainApps.size()==0&&moreApps.size()>0)
			return moreApps.get(childPosition);
		else if(groupPosition==0)
			return mainApps.get(childPosition);
		else
			return moreApps.get(childPosition);
	}

	public long getGroupId(int groupPosition){ return 0; }
	public long getChildId(int groupPosition, int childPosition){ return 0; }
	public boolean hasStableIds(){ return false; }

	//##########################################################################
	//###################################View###################################
	//##########################################################################
	public View getGroupView(int groupPosition, boolean isExpanded, View v,ViewGroup parent)
	{
		return GroupUtil.getView(getGroup(groupPosition),groupPosition,v,parent, inflater);
	}
	
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent)
	{
		ViewHolderApp holder;
		App app = getChild(groupPosition, childPosition);
		// A recycled view is reused only if its tag is a ViewHolderApp; any other view is replaced
		// by a newly inflated row.
		if (v != null && v.getTag() instanceof ViewHolderApp) 
			holder = (ViewHolderApp) v.getTag();
		else 
		{
			v = inflater.inflate(R.layout.selector_dialog_expandable_item, parent, false);
			
			holder = new ViewHolderApp();
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.background = v.findViewById(R.id.main);

			FontUtil.set(v.getContext(), "Roboto-Light.ttf", holder.title);

			v.setTag(holder);
		}
		
		// A null app leaves whatever a recycled row last showed.
		if(app!=null)
		{
			holder.icon.setImageDrawable(app.loadDrawable());
			holder.title.setText(app.name);
	
			// The selected row gets the BaseColor background, and every other row is reset to
			// color 0, which is transparent.
			if(isSelected(groupPosition,childPosition))
				holder.background.setBackgroundColor(BaseColor.getBackgroundColor(v.getContext(),64));
			else
				holder.background.setBackgroundColor(0);
		}
		return v;
	}
	
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	//##########################################################################
	//##################################Util####################################
	//##########################################################################
	public int[] setSelectedItem(String pckNameClassName)
	{
		// Expects "package:class" and matches vals[0] against the package and vals[1] against the
		// class. Groups are scanned in order and the first match wins; with no match the selection
		// falls back to {0,0}. The selected array itself is returned, so the caller sees later
		// changes to it. Example: a match at child 1 of group 1 returns {1,1}.
		String[] vals = pckNameClassName.split(":");
		for(int gPos = 0;gPos<getGroupCount();gPos++)
			for(int cPos = 0;cPos<getChildrenCount(gPos);cPos++)
			{
				App app = getChild(gPos,cPos);
				if(app.getPackage().equals(vals[0])&&app.getClazz().equals(vals[1]))
				{
					setSelected(gPos,cPos);
					return selected;
				}
			}
		setSelected(0, 0);
		return selected;
	}

	public void setSelected(int groupPosition, int childPosition)
	{
		this.selected[0] = groupPosition;
		this.selected[1] = childPosition;
	}
	
	public boolean isSelected(int groupPosition, int childPosition)
	{
		return selected[0]==groupPosition&&selected[1]==childPosition;
	}
	
	/**
	 * Returns null when both lists are empty.
	 */
	public App getSelectedChild() { return getChild(selected[0],selected[1]); }

	public void setDialog(Dialog dialog) { this.dialog = dialog; }
	public void cancelDialog() 
	{ 
		// Does nothing until a dialog has been set.
		if(dialog!=null)
			dialog.cancel(); 
	}
}
