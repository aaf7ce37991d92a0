/*
 * Wraps a java.io.File as an AbstractFile. Folder status and absolute path are read from the file,
 * and the display name can differ, as with the parent "[..]" entry.
 */
package com.lorvavik.remote.win.filemanager.local;

import com.lorvavik.file.util.AbstractFile;

import java.io.File;

public class LocalFile extends AbstractFile {

	private File file;
	
	public LocalFile(File file) {
		this(file,file.getName());
	}

	public LocalFile(File file, String name) {
		this.file=file;
		this.setName(name);
	}

	@Override
	public boolean isFolder() {
		return file.isDirectory();
	}

	@Override
	public String getPath() {
		return file.getAbsolutePath();
	}

	public File getFile() {
		return file;
	}
}
