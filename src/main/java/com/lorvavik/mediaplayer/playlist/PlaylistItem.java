package com.lorvavik.mediaplayer.playlist;

import at.lorvavik.remote.R;

import java.util.Locale;

/**
 * One entry of a playlist: a name and the path the PC opens.
 */
public class PlaylistItem {

	private static final String[] AUDIO = { "mp3", "wma", "wav", "ogg", "flac", "m4a", "aac", "mid", "midi" };
	private static final String[] VIDEO = { "avi", "mkv", "mp4", "mpg", "mpeg", "wmv", "mov", "flv", "m4v", "3gp", "vob", "ts", "divx" };
	private static final String[] IMAGE = { "jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff" };

	private String name;
	private String path = "";

	public PlaylistItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Text a search matches against, in lower case.
	 */
	public String getSearchString() {
		return (name + " " + path).toLowerCase(Locale.getDefault());
	}

	/**
	 * Icon for a file extension: audio, video, image, or a plain document.
	 */
	public int getImage(String ext) {
		String e = ext == null ? "" : ext.toLowerCase(Locale.US);
		if (contains(AUDIO, e))
			return R.drawable.ic_action_pl_audio;
		if (contains(VIDEO, e))
			return R.drawable.ic_action_pl_video;
		if (contains(IMAGE, e))
			return R.drawable.ic_action_pl_image;
		return R.drawable.ic_action_fm_document;
	}

	public int getImageId() {
		int dot = name.lastIndexOf('.');
		return getImage(dot < 0 ? "" : name.substring(dot + 1));
	}

	private static boolean contains(String[] list, String e) {
		for (String s : list)
			if (s.equals(e))
				return true;
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
