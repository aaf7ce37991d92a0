/*
 * Sets out the commands a presentation remote must send, each given a Context, and the resource
 * ids of its title and icon.
 */
package com.lorvavik.remote.win.presentation.remotes;

import android.content.Context;

public abstract class AbstractPresentationRemote {
	public abstract void positive(final Context context);

	public abstract void negative(final Context context);

	public abstract void start(final Context context);

	public abstract void end(final Context context);

	public abstract void startProgram(final Context context);

	public abstract int getTitle();

	public abstract int getIcon();
}
