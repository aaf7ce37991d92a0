/*
 * Gson model of a listing; browser and path use their field names as keys.
 */
package at.lorvavik.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Filebrowser {
	@SerializedName("parent")
	public String parent;
	
	public List<Browser> browser;
	
	public List<PartPath> path;
}
