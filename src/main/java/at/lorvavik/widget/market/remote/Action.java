/*
 * Defines one operation run against a custom remote with a context.
 */
package at.lorvavik.widget.market.remote;

import android.content.Context;

public interface Action
{
	public void execute(Context context, CustomRemote remote);
}
