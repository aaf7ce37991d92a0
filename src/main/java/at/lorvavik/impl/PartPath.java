/*
 * Gson binds the JSON keys path and cmd to these string fields.
 */
package at.lorvavik.impl;

import com.google.gson.annotations.SerializedName;

public class PartPath {
	
	@SerializedName("path")	
	public String path;
	
	@SerializedName("cmd")
	public String cmd;
}
