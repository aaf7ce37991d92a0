/*
 * Sends fixed keyboard command strings for each remote action through the connection ServerUtil
 * returns for the context. Navigation uses plain arrow keys, while fullscreen and both rotations
 * add a key2 parameter next to LEFTCTRL. The class holds no state beyond constants, so repeated or
 * out-of-order calls each send one independent command.
 */
package com.lorvavik.remote.win.image.remotes;

import android.content.Context;

import com.lorvavik.remote.win.image.R;
import com.lorvavik.server.util.ServerUtil;

/**
 * The Picasa.
 * 
 */
public class Picasa extends AbstractImageRemote {

	/**
	 * Back and next are the same arrow-key commands used by the other arrow-based remotes.
	 */
	private static final String BACK = "keyboard?key=LEFT";
	private static final String NEXT = "keyboard?key=RIGHT";
	/**
	 * Pairs LEFTCTRL with a second key parameter of 4.
	 */
	private static final String FULLSCREEN = "keyboard?key=LEFTCTRL&key2=4";
	/**
	 * Both rotations pair LEFTCTRL with a letter: l for left and r for right.
	 */
	private static final String ROTATE_LEFT = "keyboard?key=LEFTCTRL&key2=l";
	private static final String ROTATE_RIGHT = "keyboard?key=LEFTCTRL&key2=r";
	private static final String MINIMIZE = "keyboard?key=ESCAPE";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.remote.win.image.remotes.AbstractImageRemote#positive(android.content.Context)
	 */
	@Override
	public void positive(Context context) {
		// A connection is looked up for every call; nothing is cached in this class.
		ServerUtil.getConnection(context).execute(NEXT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.remote.win.image.remotes.AbstractImageRemote#negative(android.content.Context)
	 */
	@Override
	public void negative(Context context) {
		ServerUtil.getConnection(context).execute(BACK);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.remote.win.image.remotes.AbstractImageRemote#rotateLeft(android.content.Context)
	 */
	@Override
	public void rotateLeft(Context context) {
		ServerUtil.getConnection(context).execute(ROTATE_LEFT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.remote.win.image.remotes.AbstractImageRemote#rotateRight(android.content.Context)
	 */
	@Override
	public void rotateRight(Context context) {
		ServerUtil.getConnection(context).execute(ROTATE_RIGHT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.remote.win.image.remotes.AbstractImageRemote#fullscreen(android.content.Context)
	 */
	@Override
	public void fullscreen(Context context) {
		ServerUtil.getConnection(context).execute(FULLSCREEN);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.remote.win.image.remotes.AbstractImageRemote#minimize(android.content.Context)
	 */
	@Override
	public void minimize(Context context) {
		ServerUtil.getConnection(context).execute(MINIMIZE);
	}

	/**
	 * Title and icon resource ids shown by the fragment in the action bar.
	 */
	@Override
	public int getTitle() {
		return R.string.picasa;
	}
	
	@Override
	public int getIcon() {
		return R.drawable.home_tile_image_picasa_small;
	}

}
