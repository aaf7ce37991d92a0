/*
 * Power actions that Server puts into the intent as the "power" extra.
 */
package at.lorvavik.homemedia.broadcast;

public enum Power {

	NOTHING,
	SHUTDOWN,
	STANBY,
	HIBERNATE;
	
}
