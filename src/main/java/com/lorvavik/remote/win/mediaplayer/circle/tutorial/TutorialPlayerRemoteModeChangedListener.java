/*
 * Callback that receives the new tutorial mode; the tutorial fragment implements it and registers
 * itself with the circle tutorial view.
 */
package com.lorvavik.remote.win.mediaplayer.circle.tutorial;

public interface TutorialPlayerRemoteModeChangedListener {

	public void onModeChanged(ModePlayerRemoteTutorial m);
}
