/*
 * Caches a group header's button; GroupUtil stores it as the row's tag.
 */
package com.lorvavik.remote.win.filemanager.selector;

import android.widget.Button;

public class GroupViewHolder
{
	public Button button;
}
