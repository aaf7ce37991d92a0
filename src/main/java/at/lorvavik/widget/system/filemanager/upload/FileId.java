/*
 * A File that also carries an integer id, set by both constructors, which the upload lists and
 * their database adapter use.
 */
package at.lorvavik.widget.system.filemanager.upload;

import at.lorvavik.filemanager.File;

public class FileId extends File
{
	private int id = -1;
	
	public FileId(int id, String name, String path, String pathParent, boolean isFolder )
	{
		super(name, path, pathParent, isFolder);
		this.id = id;
	}
	
	public FileId(int id, String name, String path, boolean isFolder )
	{
		super(name, path, isFolder);
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
