/*
 * Maps each viewer action to a fixed key command passed to Connection.execute, and returns its own
 * title and icon resource ids for the action bar.
 */
package at.lorvavik.widget.img;

import at.lorvavik.connection.Connection;

import lorvavik.remote.win.lite.R;

public class XnView extends AbstractImageViewer {

	private static final String PLAY = "keyboard?key=F11";
	private static final String STOP = "keyboard?key=ESCAPE";
	/**
	 * Next is bound to PAGEUP and previous to PAGEDOWN, not the RIGHT and LEFT arrows the other
	 * viewers use.
	 */
	private static final String NEXT = "keyboard?key=PAGEUP";
	private static final String PREV = "keyboard?key=PAGEDOWN";
	private static final String ROTATE_LEFT = "keyboard?key=L";
	private static final String ROTATE_RIGHT = "keyboard?key=R";
		
	@Override
	public void play() {
		Connection.execute(PLAY);
	}

	@Override
	public void stop() {
		Connection.execute(STOP);
	}

	@Override
	public void next() {
		Connection.execute(NEXT);
	}

	@Override
	public void prev() {
		Connection.execute(PREV);
	}

	@Override
	public void rotateLeft() {
		Connection.execute(ROTATE_LEFT);
	}

	@Override
	public void rotateRight() {
		Connection.execute(ROTATE_RIGHT);
	}
	
	@Override
	public int getTitle() {
		return R.string.img_title_xnview;
	}
	
	@Override
	public int getIcon() {
		return R.drawable.home_img_xnview_small;
	}

}
