/*
 * The steps of the media player circle tutorial. Static lookups map each step to its title and
 * message string resources and to its page position, and back from position to step. START through
 * FINISH use positions 0 to 10, and NONE stands for no valid step.
 */
package com.lorvavik.remote.win.mediaplayer.circle.tutorial;

import com.lorvavik.remote.win.mediaplayer.R;

public enum ModePlayerRemoteTutorial {
	/**
	 * NONE has no title, message or position. getValue gives it -1, and getMode returns it for any
	 * position outside 0 to 10.
	 */
	NONE, START, 
	NEXT_CLICK, NEXT_SWIPE, BACK_SWIPE, 
	MINIMIZE, FULLSCREEN, 
	PROGRESS_TOUCH, PROGRESS_IN_OUT, 
	VOLUME_TOUCH, VOLUME_OUT_IN,
	FINISH;
	


	/**
	 * Returns 0 for NONE or null, so callers get no valid string resource for them.
	 */
	public static int getTitle(ModePlayerRemoteTutorial m) {

		return (m == START ? R.string.tut_title_start
				: (m == NEXT_CLICK ? R.string.tut_title_mediaplayer_next_click
						: (m == NEXT_SWIPE ? R.string.tut_title_mediaplayer_next_swipe
								: (m == BACK_SWIPE ? R.string.tut_title_mediaplayer_back_swipe
										: (m == MINIMIZE ? R.string.tut_title_mediaplayer_minimize
												: (m == FULLSCREEN ? R.string.tut_title_mediaplayer_fullscreen
														: (m == PROGRESS_TOUCH ? R.string.tut_title_mediaplayer_progress1
																: (m == PROGRESS_IN_OUT ? R.string.tut_title_mediaplayer_progress2
																		: (m == VOLUME_TOUCH ? R.string.tut_title_mediaplayer_volume1
																				: (m == VOLUME_OUT_IN ? R.string.tut_title_mediaplayer_volume2
																						: (m == FINISH ? R.string.tut_title_mediaplayer_finish
																								
																								: 0)))))))))));
	}

	/**
	 * MINIMIZE and FULLSCREEN use the rotate_left and rotate_right messages. As in getTitle, NONE
	 * and null give 0.
	 */
	public static int getMessage(ModePlayerRemoteTutorial m) {
		return (m == START ? R.string.tut_msg_mediaplayer_start
				: (m == NEXT_CLICK ? R.string.tut_msg_mediaplayer_next_click
						: (m == NEXT_SWIPE ? R.string.tut_msg_mediaplayer_next_swipe
								: (m == BACK_SWIPE ? R.string.tut_msg_mediaplayer_back_swipe
										: (m == MINIMIZE ? R.string.tut_msg_mediaplayer_rotate_left
												: (m == FULLSCREEN ? R.string.tut_msg_mediaplayer_rotate_right
														: (m == PROGRESS_TOUCH ? R.string.tut_msg_mediaplayer_progress1
																: (m == PROGRESS_IN_OUT ? R.string.tut_msg_mediaplayer_progress2
																		: (m == VOLUME_TOUCH ? R.string.tut_msg_mediaplayer_volume1
																				: (m == VOLUME_OUT_IN ? R.string.tut_msg_mediaplayer_volume2
																						: (m == FINISH ? R.string.tut_msg_mediaplayer_finish
																								
																								: 0)))))))))));

	}

	/**
	 * Each result equals ordinal() minus one, but the values are written out, so reordering the
	 * constants does not change page positions. Null gives -1.
	 */
	public static int getValue(ModePlayerRemoteTutorial m) {
		return (m == START ? 0
				: (m == NEXT_CLICK ? 1
						: (m == NEXT_SWIPE ? 2
								: (m == BACK_SWIPE ? 3
										: (m == MINIMIZE ? 4
												: (m == FULLSCREEN ? 5
														: (m == PROGRESS_TOUCH ? 6
																: (m == PROGRESS_IN_OUT ? 7
																		: (m == VOLUME_TOUCH ? 8
																				: (m == VOLUME_OUT_IN ? 9
																						: (m == FINISH ? 10
																									: -1)))))))))));
	}
	
	/**
	 * Inverse of getValue: for example 4 gives MINIMIZE, while -1, 11 or any other position
	 * outside 0 to 10 gives NONE.
	 */
	public static ModePlayerRemoteTutorial getMode(int pos){
		switch(pos){
		case 0: return START;
		case 1: return NEXT_CLICK;
		case 2: return NEXT_SWIPE;
		case 3: return BACK_SWIPE;
		case 4: return MINIMIZE;
		case 5: return FULLSCREEN;
		case 6: return PROGRESS_TOUCH;
		case 7: return PROGRESS_IN_OUT;
		case 8: return VOLUME_TOUCH;
		case 9: return VOLUME_OUT_IN;
		case 10: return FINISH;
		default: return NONE;
		}
	}
}
