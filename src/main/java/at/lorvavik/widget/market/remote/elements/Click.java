/*
 * Turns a type and command pair from the remote layout into one effect: a toast, a broadcast, or a
 * request string passed to Connection.execute. execute() picks the branch by type, compared
 * ignoring case. press() and release() send separate down and up messages for keyboard commands;
 * for other types press() falls back to execute() and release() does nothing.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.widget.market.remote.Action;
import at.lorvavik.widget.market.remote.CustomRemote;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class Click implements Action{

	private final static String WOL = "WOL";
	private final static String POWER = "Power";
	private final static String TASK = "Task";
	private final static String WRS = "WRS";
	private final static String KEYBOARD = "Keyboard";
	private final static String TOAST = "Toast";
	private final static String KEYBOARD_CMD_PRESS = "action?type="+KEYBOARD+"&pressed=true&command=%s";
	private final static String KEYBOARD_CMD_RELEASE = "action?type="+KEYBOARD+"&pressed=false&command=%s";
	private final static String KEYBOARD_CMD = "action?type="+KEYBOARD+"&command=%s";
	private final static String TASK_CMD = "action?type="+TASK+"&command=%s";
	private final static String DEFAULT_CMD = "action?type=%s&command=%s";
	
	/**
	 * Commands are looked up by exact, case-sensitive key; any other power command is ignored.
	 */
	private final static HashMap<String, String > POWER_CMD = new HashMap<String, String>() {{
			put("screen_on","monitor?mode=on"); 
			put("screen_off","monitor?mode=off"); 
			put("shutdown", "pc?mode=shutdown");
		}
	};
	
	private String type = "";
	private String command = "";
	
	public Click(String type, String command) {
		this.type = type;
		this.command = command;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getCommand() {
		return command;
	}
	
	public void setCommand(String command) {
		this.command = command;
	}

	@Override
	public void execute(Context context, CustomRemote remote) {
		
		// Encodes the command as a URL query value, so "ctrl+c" becomes "ctrl%2Bc" and spaces
		// become "+"; the toast, power, wake and WRS branches use the raw command instead.
		String encoded = command;
		try {
			encoded = URLEncoder.encode(command, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		
		if(type.equalsIgnoreCase(TOAST)) {
			Toast.makeText(context, command, Toast.LENGTH_SHORT).show();			
		}else if(type.equalsIgnoreCase(POWER)) {
			String c = POWER_CMD.get(command);
			if(c != null)
				Connection.execute(c);
		}else if(type.equalsIgnoreCase(WOL)) {
			Intent broadcast = new Intent();
			broadcast.setAction("at.lorvavik.win.remote.action.WAKE_UP");
			// The command "all", ignoring case, selects the wake-all broadcast; any other command
			// sends the single wake-up action.
			if(command.equalsIgnoreCase("all")) {
				broadcast = new Intent();
				broadcast.setAction("at.lorvavik.win.remote.action.WAKE_UP_ALL");
			}
			context.sendBroadcast(broadcast);
		}else if(type.equalsIgnoreCase(TASK)) {			
			Connection.execute(String.format(TASK_CMD, encoded));
		}else if(type.equalsIgnoreCase(WRS)) {
			// The leading slash is removed from the stored command field, so any later call sees
			// the stripped text; the rest is sent as is, without encoding.
			if(command.startsWith("/")) {
				 command = command.substring(1, command.length());
			}
			Connection.execute(command);
		}else if(type.equalsIgnoreCase(KEYBOARD)) {
			Connection.execute(String.format(KEYBOARD_CMD, encoded));
		}else {
			// An unrecognised type is forwarded with the type inserted unencoded, e.g. type
			// "Media" and command "play" give "action?type=Media&command=play".
			Connection.execute(String.format(DEFAULT_CMD, type, encoded));
		}
	}
	
	public void press(Context context, CustomRemote remote) {
		if(type.equalsIgnoreCase(KEYBOARD)) {
			String encoded = command;
			try {
				encoded = URLEncoder.encode(command, "UTF-8");
			} catch (UnsupportedEncodingException e) {}
			Connection.execute(String.format(KEYBOARD_CMD_PRESS, encoded)); 
		}else
			execute(context, remote);
	}
	
	public void release(Context context, CustomRemote remote) {
		if(type.equalsIgnoreCase(KEYBOARD)) {
			String encoded = command;
			try {
				encoded = URLEncoder.encode(command, "UTF-8");
			} catch (UnsupportedEncodingException e) {}
			Connection.execute(String.format(KEYBOARD_CMD_RELEASE, encoded)); //type=Keyboard&pressed=false&command=shut
		}
	}
}
