/*
 * Adapts slider gestures to an AbstractImageViewer. next and prev are forwarded, while down and up
 * are ignored, so only the slide direction has any effect.
 */
package at.lorvavik.widget.img;

import android.content.Context;

import at.lorvavik.widget.view.AbstractSliderAction;

public class ImageViewerSliderAction implements AbstractSliderAction {

	private AbstractImageViewer imageViewer;
	
	public ImageViewerSliderAction(AbstractImageViewer imageViewer) {
		this.imageViewer = imageViewer;
	}
	
	@Override
	public void down(Context context) {
	}

	@Override
	public void next(Context context) {
		imageViewer.next();
	}

	@Override
	public void prev(Context context) {
		imageViewer.prev();
	}

	@Override
	public void up(Context context) {
	}
	
}
