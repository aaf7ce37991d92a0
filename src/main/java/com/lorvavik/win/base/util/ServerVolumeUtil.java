/*
 * Sends volume down or up by executing a command string from resources on the current server's
 * connection, which is looked up again on each call.
 */
package com.lorvavik.win.base.util;

import android.content.Context;

import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.win.base.R;

public class ServerVolumeUtil {
	public static void down(Context context) {
		ServerUtil.getCurrent(context).getConnection(context).execute(context.getString(R.string.key_vol_down));
	}

	public static void up(Context context) {
		ServerUtil.getCurrent(context).getConnection(context).execute(context.getString(R.string.key_vol_up));
	}
}
