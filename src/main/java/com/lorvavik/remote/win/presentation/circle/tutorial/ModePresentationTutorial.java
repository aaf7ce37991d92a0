/*
 * Lists the presentation tutorial steps in order, plus NONE for no step. It maps each step to its
 * title and message string resources and to a zero-based position that serves as both the pager
 * index and the fragment argument. getValue and getMode are inverses for START through FINISH (0
 * to 10); NONE maps to -1, and any position outside 0 to 10 maps back to NONE. Every mapping is
 * written out by hand, so adding or moving a constant means updating all four methods to keep them
 * consistent.
 */
package com.lorvavik.remote.win.presentation.circle.tutorial;

import com.lorvavik.remote.win.presentation.R;

public enum ModePresentationTutorial {
  NONE,
  START,
  NEXT_CLICK,
  NEXT_SWIPE,
  BACK_SWIPE,
  MINIMIZE,
  FULLSCREEN,
  PROGRESS_TOUCH,
  PROGRESS_IN_OUT,
  VOLUME_TOUCH,
  VOLUME_OUT_IN,
  FINISH;
  
  /**
   * Returns 0 for NONE, the only constant without a title resource; getMessage below does the
   * same.
   */
  public static int getTitle(ModePresentationTutorial m){
    return (m == START) ? R.string.tut_title_start : 
      (m == NEXT_CLICK) ? R.string.tut_title_presentation_next_click :
        (m == NEXT_SWIPE) ? R.string.tut_title_presentation_next_swipe :
        (m == BACK_SWIPE) ? R.string.tut_title_presentation_back_swipe :
        (m == MINIMIZE) ? R.string.tut_title_presentation_minimize :
        (m == FULLSCREEN) ? R.string.tut_title_presentation_fullscreen :
        (m == PROGRESS_TOUCH) ? R.string.tut_title_presentation_progress1 :
        (m == PROGRESS_IN_OUT) ? R.string.tut_title_presentation_progress2 :
        (m == VOLUME_TOUCH) ? R.string.tut_title_presentation_volume1 :
        (m == VOLUME_OUT_IN) ? R.string.tut_title_presentation_volume2 :
        (m == FINISH) ? R.string.tut_title_presentation_finish :                              
        0;
  }
  
  public static int getMessage(ModePresentationTutorial m){
    return (m == START) ? R.string.tut_msg_presentation_start : 
      (m == NEXT_CLICK) ? R.string.tut_msg_presentation_next_click :
        (m == NEXT_SWIPE) ? R.string.tut_msg_presentation_next_swipe :
        (m == BACK_SWIPE) ? R.string.tut_msg_presentation_back_swipe :
        (m == MINIMIZE) ? R.string.tut_msg_presentation_rotate_left :
        (m == FULLSCREEN) ? R.string.tut_msg_presentation_rotate_right :
        (m == PROGRESS_TOUCH) ? R.string.tut_msg_presentation_progress1 :        
        (m == PROGRESS_IN_OUT) ? R.string.tut_msg_presentation_progress2 :
        (m == VOLUME_TOUCH) ? R.string.tut_msg_presentation_volume1 :
        (m == VOLUME_OUT_IN) ? R.string.tut_msg_presentation_volume2 :
        (m == FINISH) ? R.string.tut_msg_presentation_finish :                                          
        0;
  }
  
  /**
   * The result equals the ordinal minus one; for example, START (ordinal 1) gives 0, FINISH gives
   * 10 and NONE gives -1.
   */
  public static int getValue(ModePresentationTutorial m){
    return (m == START) ? 0 : 
      (m == NEXT_CLICK) ? 1 :
      (m == NEXT_SWIPE) ? 2 :
      (m == BACK_SWIPE) ? 3 :
      (m == MINIMIZE) ? 4 :
      (m == FULLSCREEN) ? 5 :
      (m == PROGRESS_TOUCH) ? 6 :        
      (m == PROGRESS_IN_OUT) ? 7 :
      (m == VOLUME_TOUCH) ? 8 :
      (m == VOLUME_OUT_IN) ? 9 :
      (m == FINISH) ? 10 :                                          
      -1;
  }  
  
  /**
   * For example, 7 gives PROGRESS_IN_OUT, while -1 or 11 gives NONE.
   */
  public static ModePresentationTutorial getMode(int pos){
    return (pos == 0) ? ModePresentationTutorial.START : 
      (pos == 1) ? ModePresentationTutorial.NEXT_CLICK :
      (pos == 2) ? ModePresentationTutorial.NEXT_SWIPE :
      (pos == 3) ? ModePresentationTutorial.BACK_SWIPE :
      (pos == 4) ? ModePresentationTutorial.MINIMIZE :
      (pos == 5) ? ModePresentationTutorial.FULLSCREEN :
      (pos == 6) ? ModePresentationTutorial.PROGRESS_TOUCH :
      (pos == 7) ? ModePresentationTutorial.PROGRESS_IN_OUT :
      (pos == 8) ? ModePresentationTutorial.VOLUME_TOUCH :
      (pos == 9) ? ModePresentationTutorial.VOLUME_OUT_IN :
      (pos == 10) ? ModePresentationTutorial.FINISH :                                          
      ModePresentationTutorial.NONE;
  }
}
