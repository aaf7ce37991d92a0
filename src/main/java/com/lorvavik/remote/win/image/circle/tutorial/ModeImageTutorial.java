/*
 * Lists the image tutorial's steps plus a NONE value, and maps each step to a title string
 * resource, a message string resource and a position number. getValue and getMode are inverses
 * over every constant: positions 0 to 10 stand for START through FINISH, and NONE pairs with -1.
 */
package com.lorvavik.remote.win.image.circle.tutorial;

import com.lorvavik.remote.win.image.R;

public enum ModeImageTutorial {
	
	NONE, START, NEXT_CLICK, NEXT_SWIPE, BACK_SWIPE, ROTATE_LEFT, ROTATE_RIGHT, PROGRESS_TOUCH, PROGRESS_IN_OUT, VOLUME_TOUCH, VOLUME_OUT_IN, FINISH;
	
	/**
	 * Returns 0 rather than a resource id for NONE or null; getMessage below behaves the same way.
	 */
	public static int getTitle(ModeImageTutorial m) {
		
		return
			
			(m == START) ? R.string.tut_title_start :
			(m == NEXT_CLICK) ? R.string.tut_title_image_next_click :
			(m == NEXT_SWIPE) ? R.string.tut_title_image_next_swipe :
			(m == BACK_SWIPE) ? R.string.tut_title_image_back_swipe :
			(m == ROTATE_LEFT) ? R.string.tut_title_image_rotate_left :
			(m == ROTATE_RIGHT) ? R.string.tut_title_image_rotate_right :
			(m == PROGRESS_TOUCH) ? R.string.tut_title_image_progress1 :
			(m == PROGRESS_IN_OUT) ? R.string.tut_title_image_progress2 :
			(m == VOLUME_TOUCH) ? R.string.tut_title_image_volume1 :
			(m == VOLUME_OUT_IN) ? R.string.tut_title_image_volume2 :
			(m == FINISH) ? R.string.tut_title_image_finish :
			
			0;
	}
	
	public static int getMessage(ModeImageTutorial m) {
		
		return
			
			(m == START) ? R.string.tut_msg_image_start :
			(m == NEXT_CLICK) ? R.string.tut_msg_image_next_click :
			(m == NEXT_SWIPE) ? R.string.tut_msg_image_next_swipe :
			(m == BACK_SWIPE) ? R.string.tut_msg_image_back_swipe :
			(m == ROTATE_LEFT) ? R.string.tut_msg_image_rotate_left :
			(m == ROTATE_RIGHT) ? R.string.tut_msg_image_rotate_right :
			(m == PROGRESS_TOUCH) ? R.string.tut_msg_image_progress1 :
			(m == PROGRESS_IN_OUT) ? R.string.tut_msg_image_progress2 :
			(m == VOLUME_TOUCH) ? R.string.tut_msg_image_volume1 :
			(m == VOLUME_OUT_IN) ? R.string.tut_msg_image_volume2 :
			(m == FINISH) ? R.string.tut_msg_image_finish :
			
			0;
	}
	
	/**
	 * Equals the constant's ordinal minus one, e.g. START has ordinal 1 and value 0; NONE and null
	 * both give -1.
	 */
	public static int getValue(ModeImageTutorial m) {
		
		return
			
			(m == START) ? 0 :
			(m == NEXT_CLICK) ? 1 :
			(m == NEXT_SWIPE) ? 2 :
			(m == BACK_SWIPE) ? 3 :
			(m == ROTATE_LEFT) ? 4 :
			(m == ROTATE_RIGHT) ? 5 :
			(m == PROGRESS_TOUCH) ? 6 :
			(m == PROGRESS_IN_OUT) ? 7 :
			(m == VOLUME_TOUCH) ? 8 :
			(m == VOLUME_OUT_IN) ? 9 :
			(m == FINISH) ? 10 :
			
			-1;			
	}
	
	/**
	 * Any position outside 0 to 10, including negative ones, gives NONE.
	 */
	public static ModeImageTutorial getMode(int pos) {
		
		return
			
			(pos == 0) ? START :
			(pos == 1) ? NEXT_CLICK :
			(pos == 2) ? NEXT_SWIPE :
			(pos == 3) ? BACK_SWIPE :
			(pos == 4) ? ROTATE_LEFT :
			(pos == 5) ? ROTATE_RIGHT :
			(pos == 6) ? PROGRESS_TOUCH :
			(pos == 7) ? PROGRESS_IN_OUT :
			(pos == 8) ? VOLUME_TOUCH :
			(pos == 9) ? VOLUME_OUT_IN :
			(pos == 10) ? FINISH :
			
			NONE;
	}
}
