/*
 * Sends one "action" request naming a type, a URL-encoded command, and the port value the remote's
 * settings give for the stored port id.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.widget.market.remote.Action;
import at.lorvavik.widget.market.remote.CustomRemote;

import java.net.URLEncoder;

public class ClickWeb implements Action{

	private String type = "";
	private String command = ""; 
	private String portId = "";
	
	public ClickWeb(String type, String cmd, String port) {
		this.type = type;
		this.command = cmd;
		this.portId = port;
	}

	@Override
	public void execute(Context context, CustomRemote remote) {
		
		// Only the command is encoded, using the single-argument URLEncoder.encode and so the
		// platform default charset; the type and port value are inserted as is.
		String cmd = String.format("action?type=%s&command=%s&port=%s", type, URLEncoder.encode(command), remote.getSettingVal(context,portId));
		
		System.out.println(cmd);
		Connection.execute(cmd);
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
	
}
