/*
 * Names the upload table and its columns for UploadFilesDBAdapter; the upload column holds "true"
 * or "false".
 */
package at.lorvavik.widget.system.filemanager.upload;

public class UploadFilesTable {

	public static final String TABLE_NAME = "uploadingfiles";

	public static final String _ID = "_id", NAME = "name", PATH = "path", TIME = "time", UPLOADEDED = "upload",
			IP = "ip";
	
}
