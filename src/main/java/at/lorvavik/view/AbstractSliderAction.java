/*
 * Callbacks for four slider directions, each given the Context to act in.
 */
package at.lorvavik.view;

import android.content.Context;

public interface AbstractSliderAction {
	public void up(final Context context);
	public void down(final Context context);
	public void next(final Context context);
	public void prev(final Context context);
}
