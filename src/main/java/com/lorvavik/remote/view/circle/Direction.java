/*
 * Five touch outcomes: four swipe directions and a click.
 */
package com.lorvavik.remote.view.circle;

public enum Direction {
	LEFT, RIGHT, UP, DOWN, CLICK
}
