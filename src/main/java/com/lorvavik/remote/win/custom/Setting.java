/*
 * Holds one remote setting's type, default value, name and id; a missing XML attribute arrives as
 * null and replaces the empty default.
 */
package com.lorvavik.remote.win.custom;

public class Setting {
	public String type = "";
	public String defaultVal = "";
	public String name = "";
	public String id = "";
	
	public Setting(String type, String defaultVal, String name, String id) {
		this.type = type;
		this.defaultVal=defaultVal;
		this.name = name;
		this.id = id;
	}
}
