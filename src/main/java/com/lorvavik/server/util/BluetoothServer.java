package com.lorvavik.server.util;

import android.content.Context;

import com.lorvavik.server.R;
import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.connection.BluetoothConnection;

/**
 * A PC server reached over Bluetooth; the address is the device's Bluetooth address.
 */
public class BluetoothServer extends AbstractServer {

	@Override
	public AbstractConnection getConnection(Context context) {
		return new BluetoothConnection(context, this);
	}

	@Override
	public int getTitle() {
		return R.string.bluetooth;
	}

	@Override
	public int getIcon() {
		return R.drawable.ic_action_bluetooth;
	}
}
