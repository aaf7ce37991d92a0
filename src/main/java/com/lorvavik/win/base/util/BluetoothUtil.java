/*
 * isRestricted is true only when ServerUtil returns a BluetoothConnection, and false for null or
 * any other connection. showRestricted shows the matching toast from resources.
 */
package com.lorvavik.win.base.util;

import android.content.Context;

import com.lorvavik.server.connection.BluetoothConnection;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.toast.Toaster;
import com.lorvavik.win.base.R;

public class BluetoothUtil {
	public static boolean isRestricted(Context context) {
		return ServerUtil.getConnection(context) instanceof BluetoothConnection;
	}

	public static void showRestricted(Context context) {
		Toaster.toast(context, R.string.bluetooth_no_feature);
	}
}
