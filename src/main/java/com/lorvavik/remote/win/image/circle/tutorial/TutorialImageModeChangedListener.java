/*
 * Callback that receives each tutorial step the view switches to or reports.
 */
package com.lorvavik.remote.win.image.circle.tutorial;

public interface TutorialImageModeChangedListener {
	
	public void onModeChanged(ModeImageTutorial m);
}
