/*
 * Adds DVD menu navigation to the player contract: four directional moves, OK, a long-press OK and
 * an extra key, all left to subclasses. Both constructors only pass their argument on.
 */
package at.lorvavik.mediaplayer;

import android.content.Context;

import at.lorvavik.remote.AbstractRemoteActivity;

public abstract class AbstractMediaPlayerDVD extends AbstractMediaPlayer {

	public AbstractMediaPlayerDVD(AbstractRemoteActivity ra) {
		super(ra);
	}
	
	public AbstractMediaPlayerDVD(Context ctx) {
		super(ctx);
	}

	public abstract void dvdLeft();

	public abstract void dvdRight();

	public abstract void dvdDown();

	public abstract void dvdUp();
	
	public abstract void dvdOK();
	
	public abstract void dvdExtra();

	public abstract void dvdOKLong();
}
