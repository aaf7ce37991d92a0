/*
 * Contract for each image-viewer remote: six commands that each take a Context, plus the string
 * resource id for the title and the drawable resource id for the icon.
 */
package com.lorvavik.remote.win.image.remotes;

import android.content.Context;

/**
 * The AbstractImageRemote.
 * 
 */
public abstract class AbstractImageRemote {
	
	public abstract void positive(final Context context);

	public abstract void negative(final Context context);

	public abstract void rotateLeft(final Context context);

	public abstract void rotateRight(final Context context);

	public abstract void fullscreen(final Context context);

	public abstract void minimize(final Context context);
	
	public abstract int getTitle();
	
	public abstract int getIcon();
}
