/*
 * Callback through which the tutorial view reports a newly reached step.
 */
package com.lorvavik.remote.win.presentation.circle.tutorial;

public interface TutorialPresentationModeChangedListener {
  public void onModeChanged(ModePresentationTutorial m);
}
