/*
 * Contract for a remote-controlled image viewer: six playback and rotation commands plus the title
 * and icon resource ids shown in the action bar.
 */
package at.lorvavik.widget.img;

public abstract class AbstractImageViewer {

	/**
	 * These keys are compared with the "img" intent extra in ImageViewerActivity.onCreate to pick
	 * a subclass.
	 */
	protected static final String IRFAN_VIEW = "irfan";
	protected static final String XNVIEW = "xnview";
	protected static final String PICASA = "picasa";
	protected static final String WINDOWS_PHOTO_VIEWER = "wpv";
	protected static final String PICASA_PHOTO_VIEWER = "ppv";
	
	public abstract int getTitle();
	public abstract int getIcon();
	
	public abstract void play();
	public abstract void stop();
	public abstract void next();
	public abstract void prev();
	public abstract void rotateLeft();
	public abstract void rotateRight();
	
}
