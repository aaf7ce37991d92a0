/*
 * Column and table names of the download table; DOWNLOADED holds the text "true" or "false", and
 * IP ties each row to a connection.
 */
package at.lorvavik.widget.system.filemanager.download;

public class DownloadFilesTable {
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String PATH = "path";
	public static final String TIME = "time";
	public static final String DOWNLOADED = "download";
	public static final String IP = "ip";
	
	public static final String TABLE_NAME = "downloadingfiles";
}
