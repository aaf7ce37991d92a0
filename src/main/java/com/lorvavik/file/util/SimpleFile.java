package com.lorvavik.file.util;

/**
 * A file known only by its name, path and kind, as listed by a server.
 */
public class SimpleFile extends AbstractFile {

	public SimpleFile(String name, String path, boolean isFolder) {
		setName(name);
		setPath(path);
		setFolder(isFolder);
	}
}
