/*
 * Drives the viewer with single key commands. Each action method passes its fixed string to
 * Connection.execute, and getTitle and getIcon return the resource ids that ImageViewerActivity
 * shows in its action bar.
 */
package at.lorvavik.widget.img;

import at.lorvavik.connection.Connection;

import lorvavik.remote.win.lite.R;

public class IrfanView extends AbstractImageViewer {

	private static final String PLAY = "keyboard?key=RETURN";
	private static final String STOP = "keyboard?key=ESCAPE";
	private static final String NEXT = "keyboard?key=RIGHT";
	private static final String PREV = "keyboard?key=LEFT";
	/**
	 * Rotation uses the lowercase l and r keys, unlike the uppercase keys in XnView.
	 */
	private static final String ROTATE_LEFT = "keyboard?key=l";
	private static final String ROTATE_RIGHT = "keyboard?key=r";
		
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
		return R.string.img_title_irfan;
	}
	
	@Override
	public int getIcon() {
		return R.drawable.home_img_irfan_small;
	}

}
