/*
 * Holds the file or folder properties parsed from the server's file-info XML as plain strings and
 * formats them into a readable text block. Every field starts as an empty string, so a property
 * the server did not send is simply left out of the output.
 */
package at.lorvavik.widget.system.filemanager;

import android.content.Context;

import lorvavik.remote.win.lite.R;

public class FileInfo {

	private String creationTime = "";
	private String directoryCount = "";
	private String extension = "";
	private String fileCount = "";
	private String lastAccess = "";
	private String lastWrite = "";
	private String length = "";
	private String name = "";
	private String parent = "";
	public String getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}
	public String getDirectoryCount() {
		return directoryCount;
	}
	public void setDirectoryCount(String directoryCount) {
		this.directoryCount = directoryCount;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public String getFileCount() {
		return fileCount;
	}
	public void setFileCount(String fileCount) {
		this.fileCount = fileCount;
	}
	public String getLastAccess() {
		return lastAccess;
	}
	public void setLastAccess(String lastAccess) {
		this.lastAccess = lastAccess;
	}
	public String getLastWrite() {
		return lastWrite;
	}
	public void setLastWrite(String lastWrite) {
		this.lastWrite = lastWrite;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	
	/**
	 * Builds one "Label:\nvalue\n\n" block for each non-empty field, in the order parent, length,
	 * directory count, file count, creation, last access and last write; name and extension are
	 * never shown, so the text always ends with a blank line unless it is empty. A field set to
	 * null through its setter makes this throw.
	 */
	public CharSequence toString(Context ctx) {
		StringBuffer sb = new StringBuffer();
		if(!parent.equalsIgnoreCase("")){
			sb.append(ctx.getString(R.string.fm_file_info_parent));
			sb.append(":\n");
			sb.append(parent);
			sb.append("\n\n");
		}
		if(!length.equalsIgnoreCase("")){
			sb.append(ctx.getString(R.string.fm_file_info_length));
			sb.append(":\n");
			sb.append(length);
			sb.append("\n\n");
		}
		// A count of "0" is hidden as well as an empty one, so a file with DirectoryCount "0" and
		// FileCount "0" shows neither line.
		if(!directoryCount.equalsIgnoreCase("")&&!directoryCount.equalsIgnoreCase("0")){
			sb.append(ctx.getString(R.string.fm_file_info_directorycount));
			sb.append(":\n");
			sb.append(directoryCount);
			sb.append("\n\n");
		}
		if(!fileCount.equalsIgnoreCase("")&&!fileCount.equalsIgnoreCase("0")){
			sb.append(ctx.getString(R.string.fm_file_info_filecount));
			sb.append(":\n");
			sb.append(fileCount);
			sb.append("\n\n");
		}
		if(!creationTime.equalsIgnoreCase("")){
			sb.append(ctx.getString(R.string.fm_file_info_creationtime));
			sb.append(":\n");
			sb.append(creationTime);
			sb.append("\n\n");
		}
		if(!lastAccess.equalsIgnoreCase("")){
			sb.append(ctx.getString(R.string.fm_file_info_lastaccess));
			sb.append(":\n");
			sb.append(lastAccess);
			sb.append("\n\n");
		}
		if(!lastWrite.equalsIgnoreCase("")){
			sb.append(ctx.getString(R.string.fm_file_info_lastwrite));
			sb.append(":\n");
			sb.append(lastWrite);
			sb.append("\n\n");
		}
		return sb.toString();
	}
	
	
}
