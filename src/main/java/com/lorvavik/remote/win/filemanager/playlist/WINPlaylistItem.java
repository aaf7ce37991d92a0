/*
 * Playlist entry whose id is its path and whose icon is chosen from the path's file extension.
 */
package com.lorvavik.remote.win.filemanager.playlist;

import android.os.Build;

import com.lorvavik.mediaplayer.playlist.PlaylistItem;
import com.lorvavik.remote.win.filemanager.R;

public class WINPlaylistItem extends PlaylistItem
{
	public WINPlaylistItem(String name ,String uri)
	{
		super(name);
		setPath(uri);
	}

	public String getId(){ return getPath(); }

	@Override
	public int getImageId()
	{
		try
		{
			String path = getPath();
			// The extension is the text after the last dot. Without a dot the whole path is used,
			// and any exception falls back to the about icon.
			String fileend = path.substring(path.lastIndexOf(".")+1, path.length());
			return getImage(fileend);
		}
		catch (Exception e) { return R.drawable.ic_action_action_about; }
	}

	public String getFormattedPath()
	{
		String p = getPath();
	 	// Below API 11 each backslash is replaced with %5C.
	 	if(Build.VERSION.SDK_INT<11)
	 		p = p.replace("\\", "%5C");
	   	return p;
	}
}
