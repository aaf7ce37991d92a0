/*
 * A Gson-mapped market category with a name and id; a search matches it only when the text equals
 * the name, ignoring case.
 */
package com.lorvavik.remote.win.market.data;

import com.lorvavik.medialib.data.AbstractMedia;
import com.google.gson.annotations.SerializedName;

public class RemoteCategory extends AbstractMedia{
	@SerializedName("name")
	public String name = "";
	@SerializedName("id")
	public long idCategory = -1;
	@Override
	protected boolean containsText(String text) {
		// Whole-string match, not substring: "Tv" matches "TV" but not "TV Boxes".
		return text.toLowerCase().equals(name.toLowerCase());
	}
   
	@Override
	public String getName() {
		return name;
	}
	
	public long getCategoryId() {
		return idCategory;
	}
}
