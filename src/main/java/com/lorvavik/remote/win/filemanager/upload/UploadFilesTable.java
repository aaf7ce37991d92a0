/*
 * Column and table names shared by the upload database helper and its queries through static
 * imports.
 */
package com.lorvavik.remote.win.filemanager.upload;

public class UploadFilesTable { 

	public static final String TABLE_NAME = "uploadingfiles";

	public static final String _ID = "_id"; 
	public static final String NAME = "name"; 
	public static final String TIME = "time";
	public static final String PATH = "path";
	public static final String UPLOADEDED = "upload";
	public static final String IP = "ip";

}
