/*
 * Gson model of one entry; query has no annotation, so its JSON key is its field name.
 */
package at.lorvavik.impl;

import com.google.gson.annotations.SerializedName;

public class Browser {

	@SerializedName("ft")
	public String ft;
	
	@SerializedName("cm")
	public String cm;
	
	@SerializedName("p")
	public String p;
	
	@SerializedName("fs")
	public String fs;
	
	public String query;
	
	@SerializedName("pu")
	public String pu;
	
}
