/*
 * Holds one upload entry (an id, display name, local path and folder flag) for the upload lists;
 * getFile wraps the path and getIcon picks an icon by file type.
 */
package com.lorvavik.remote.win.filemanager.upload;

import com.lorvavik.file.util.FileUtil;
import com.lorvavik.remote.win.filemanager.R;

import java.io.File;

public class FileUpload {
	protected static final int[] icons = { R.drawable.ic_action_fm_image, R.drawable.ic_action_fm_audio,
			R.drawable.ic_action_fm_video };
	private int id = -1;
	private String name = "";
	private String path = "";
	private String pathParent = "";
	private boolean isFolder = false;

	public FileUpload(int id, String name, String path, boolean isFolder) {
		super();
		this.id = id;
		this.name = name;
		this.path = path;
		this.isFolder = isFolder;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public String getPath() {
		return path;
	}

	public String getPathParent() {
		return pathParent;
	}

	public File getFile() {
		return new File(path);
	}

	/**
	 * The extension is the text after the last dot, or the whole name if there is no dot, because
	 * lastIndexOf gives -1 and the substring then starts at 0. The document icon is passed as the
	 * fallback.
	 */
	public int getIcon() {
		return FileUtil.getImage(getName().substring(getName().lastIndexOf('.') + 1), icons,
				R.drawable.ic_action_fm_document);
	}
}
