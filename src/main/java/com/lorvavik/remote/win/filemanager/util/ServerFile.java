/*
 * Represents a remote file entry with backslash-separated paths, giving its parent directory and a
 * URL-encoded form of its path that falls back to the raw path if encoding fails.
 */
package com.lorvavik.remote.win.filemanager.util;

import com.lorvavik.file.util.AbstractFile;

import java.net.URLEncoder;

public class ServerFile extends AbstractFile {

	public ServerFile(String name, String path, boolean isFolder) {
		setName(name);
		setPath(path);
		setFolder(isFolder);
	}

	/**
	 * Drops the last segment and keeps a trailing backslash, e.g. C:\docs\a.txt gives C:\docs\; a
	 * path with a single segment gives "\".
	 */
	public String getParentPath() {
		String[] p = this.getPath().split("\\\\");
		if (p.length >= 2) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < p.length - 1; i++) {
				String item = p[i];
				buffer.append(item);
				if (i < p.length - 2) {
					buffer.append("\\");
				}
			}
			return buffer.toString() + "\\";
		} else {
			return "\\";
		}
	}
	
	public String getFormattedPath() {
		String path;
		try {
			path = URLEncoder.encode(this.getPath(), "UTF-8");
		} catch (Exception e) {
			path = this.getPath();
		}
		return path;
	}
}
