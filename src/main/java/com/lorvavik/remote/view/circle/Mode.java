package com.lorvavik.remote.view.circle;

/**
 * What a touch on the circle remote is doing: NONE rests in the centre, NONE2 outside the circle;
 * CLICK and the four directions are taps and swipes; VOLUME and TIME turn a ring (the _TOUCH
 * variants began on the ring itself); FLING is a quick swipe; LONG a long press.
 */
public enum Mode {
	MODE_NONE, MODE_NONE2, MODE_CLICK, MODE_LEFT, MODE_RIGHT, MODE_UP, MODE_DOWN, MODE_VOLUME, MODE_VOLUME_TOUCH, MODE_TIME, MODE_TIME_TOUCH, MODE_FLING, MODE_LONG
}
