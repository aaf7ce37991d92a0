/*
 * Sends a fixed keyboard command string for each remote action over the connection ServerUtil
 * returns for the context. Unlike the arrow-key remotes, navigation uses page keys, and rotation
 * uses the upper-case letters L and R. The class holds only constants, so each call sends exactly
 * one command, whatever calls came before it.
 */
package com.lorvavik.remote.win.image.remotes;

import android.content.Context;

import com.lorvavik.remote.win.image.R;
import com.lorvavik.server.util.ServerUtil;

/**
 * The XnView.
 * 
 */
public class XnView extends AbstractImageRemote {

	/**
	 * negative sends PAGEDOWN and positive sends PAGEUP.
	 */
	private static final String BACK = "keyboard?key=PAGEDOWN";
	private static final String NEXT = "keyboard?key=PAGEUP";
	/**
	 * Fullscreen is F11 and minimize is ESCAPE.
	 */
	private static final String FULLSCREEN = "keyboard?key=F11";
	/**
	 * Rotation keys are written as upper-case L and R.
	 */
	private static final String ROTATE_LEFT = "keyboard?key=L";
	private static final String ROTATE_RIGHT = "keyboard?key=R";
	private static final String MINIMIZE = "keyboard?key=ESCAPE";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvavik.remote.win.image.remotes.AbstractImageRemote#positive(android.content.Context)
	 */
	@Override
	public void positive(Context context) {
		// The connection is looked up on every call; nothing is kept between calls.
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
	 * Resource ids for the title and icon that the fragment uses in the action bar.
	 */
	@Override
	public int getTitle() {
		return R.string.xnview;
	}
	
	@Override
	public int getIcon() {
		return R.drawable.home_tile_image_xnview_small;
	}
}
