/*
 * The default viewer for the image remote: both ImageViewerActivity and FragmentImageRemote start
 * with it, and the activity falls back to it for an unknown or missing "img" extra. Each action
 * sends a fixed command through Connection.execute.
 */
package at.lorvavik.widget.img;

import at.lorvavik.connection.Connection;

import lorvavik.remote.win.lite.R;

public class WindowsPhotoViewer extends AbstractImageViewer {

	private static final String PLAY = "keyboard?key=F11";
	private static final String STOP = "keyboard?key=ESCAPE";
	private static final String NEXT = "keyboard?key=RIGHT";
	private static final String PREV = "keyboard?key=LEFT";
	/**
	 * Rotation sends an image command with a clock flag instead of a key, true for right and false
	 * for left.
	 */
	private static final String ROTATE_LEFT = "image?clock=false";
	private static final String ROTATE_RIGHT = "image?clock=true";
	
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
		return R.string.img_title_wpv;
	}
	
	@Override
	public int getIcon() {
		return R.drawable.home_img_wpv_small;
	}

}
