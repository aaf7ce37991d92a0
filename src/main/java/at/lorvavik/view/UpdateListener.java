/*
 * Callback contract that delivers a pair of integer values to an implementer.
 */
package at.lorvavik.view;

public interface UpdateListener {

	public abstract void update(int first, int second);
}
