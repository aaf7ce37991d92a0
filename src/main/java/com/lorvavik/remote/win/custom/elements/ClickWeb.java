/*
 * Sends one action request whose port value is looked up in the remote's settings by portId each
 * time it executes. The command is URL-encoded, falling back to the raw text if encoding fails,
 * while the type and the looked-up port are inserted unencoded. Send failures are swallowed.
 */
package com.lorvavik.remote.win.custom.elements;

import android.content.Context;

import com.lorvavik.remote.win.custom.Action;
import com.lorvavik.remote.win.custom.CustomRemote;
import com.lorvavik.server.util.ServerUtil;

import java.net.URLEncoder;

public class ClickWeb implements Action {

	private String type = "";
	private String command = "";
	private String portId = "";

	public ClickWeb(String type, String command, String port) {
		this.type = type;
		this.command = command;
		this.portId = port;
	}

	@Override
	public void execute(Context context, CustomRemote remote) {

		// For example, type X, command a b and a setting value 8080 give
		// action?type=X&command=a+b&port=8080.
		String cmd = String.format("action?type=%s&command=%s&port=%s",
				type,
				encode(command),
				remote.getSettingVal(context, portId));

		sendCommand(context, cmd);
	}

	public String getCommand() {
		return command;
	}

	public String getPort() {
		return portId;
	}

	public String getType() {
		return type;
	}

	private String encode(String cmd) {
		try {
			cmd = URLEncoder.encode(cmd, "UTF-8");
		} catch (Exception e) {
			// ignore
		}
		return cmd;
	}

	public void sendCommand(Context context, String cmd) {
		try {
			ServerUtil.getConnection(context).execute(cmd);
		} catch (Exception e1) {
			// ignore
		}
	}
}
