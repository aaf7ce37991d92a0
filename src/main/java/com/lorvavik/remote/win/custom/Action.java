/*
 * Single-method callback run with a context and the owning remote.
 */
package com.lorvavik.remote.win.custom;

import android.content.Context;

public interface Action {
	void execute(Context context, CustomRemote remote);
}
