/*
 * Header data for one group of the selector list.
 */
package com.lorvavik.remote.win.filemanager.selector;

public class GroupItem
{
	public String name;
	public int count;
	public int drawableResource;
	
	public GroupItem(String name,int count,int drawableResource)
	{
		this.name = name;
		this.count = count;
		this.drawableResource = drawableResource;
	}
	
	public String getTitle()
	{
		// Example: name "More" with count 3 gives "More (3)"; a count of 0 gives only the name.
		if(count>0)
			return String.format(name+" (%d)", count);
		else
			return name;
	}
	
	public int getDrawable()
	{
		return drawableResource;
	}
}
