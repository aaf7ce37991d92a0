package com.lorvavik.file.util;

import com.lorvavik.file.R;

/**
 * Entry of a file listing: a folder or a file known by its name and its path. The icon is chosen
 * from the extension of the path.
 */
public abstract class AbstractFile {

	/**
	 * Indexed 0 to 2: image, audio, video, as FileUtil.getImage expects.
	 */
	private static final int[] ICONS = { R.drawable.ic_action_fm_image, R.drawable.ic_action_fm_audio,
			R.drawable.ic_action_fm_video };
	private static final int[] ICONS_BIG = { R.drawable.ic_72_action_fm_image, R.drawable.ic_72_action_fm_audio,
			R.drawable.ic_72_action_fm_video };

	private String name = "";
	private String path = "";
	private boolean folder = false;
	private boolean selected = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Text after the last dot of the last path element, "" when there is none. "C:\a.b\c" gives "".
	 */
	public String getExtension() {
		String p = getPath() == null ? "" : getPath();
		p = p.substring(Math.max(p.lastIndexOf('\\'), p.lastIndexOf('/')) + 1);
		int dot = p.lastIndexOf('.');
		return dot < 0 ? "" : p.substring(dot + 1);
	}

	public int getIcon() {
		if (isFolder())
			return R.drawable.ic_action_file_folder;
		return FileUtil.getImage(getExtension(), ICONS, R.drawable.ic_action_fm_document);
	}

	public int getIconBig() {
		if (isFolder())
			return R.drawable.ic_action_file_folder;
		return FileUtil.getImage(getExtension(), ICONS_BIG, R.drawable.ic_72_action_fm_document);
	}
}
