package com.lorvavik.file.impl.vlc.test;

import com.lorvavik.file.util.AbstractFile;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * An entry of VLC's browse listing. Its path is the URL-encoded file URI; folders sort before files,
 * then by name.
 */
public class VLCFile extends AbstractFile implements Comparable<VLCFile> {

	public VLCFile(String name, String uri, boolean isDir) {
		setName(name);
		setPath(uri);
		setFolder(isDir);
	}

	/** The encoded URI of the folder that holds this entry, with a trailing slash. */
	public String getParentPath() {
		try {
			String uri = URLDecoder.decode(getPath(), "UTF-8");
			if (uri.endsWith("/") && !uri.endsWith(":///")) uri = uri.substring(0, uri.length() - 1);
			int cut = uri.lastIndexOf('/');
			String parent = cut < 0 ? uri : uri.substring(0, cut + 1);
			if (parent.length() < "file:///".length()) parent = "file:///";
			return URLEncoder.encode(parent, "UTF-8");
		} catch (Exception e) {
			return getPath();
		}
	}

	@Override
	public int compareTo(VLCFile other) {
		if (isFolder() != other.isFolder()) return isFolder() ? -1 : 1;
		return getName().compareToIgnoreCase(other.getName());
	}
}
