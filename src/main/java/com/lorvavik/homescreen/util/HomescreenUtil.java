/*
 * Sends broadcasts with the shared refresh action, differing only in their boolean extras.
 * notify_grid and notify_list are set for a data change, and force_grid and force_list for a full
 * refresh. refreshGrid and refreshList set just one force flag to target the grid or the list
 * alone. What each flag triggers is up to the receiver.
 */
package com.lorvavik.homescreen.util;

import android.content.Context;
import android.content.Intent;

public class HomescreenUtil {
	public static final String ACTION_REFRESH = "com.lorvavik.homescreen.action.REFRESH";

	public static void notifyDataSetChanged(Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_REFRESH);
		intent.putExtra("notify_grid", true);
		intent.putExtra("notify_list", true);
		context.sendBroadcast(intent);
	}

	public static void refresh(Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_REFRESH);
		intent.putExtra("force_grid", true);
		intent.putExtra("force_list", true);
		context.sendBroadcast(intent);
	}

	public static void refreshGrid(Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_REFRESH);
		intent.putExtra("force_grid", true);
		context.sendBroadcast(intent);
	}

	public static void refreshList(Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_REFRESH);
		intent.putExtra("force_list", true);
		context.sendBroadcast(intent);
	}

}
