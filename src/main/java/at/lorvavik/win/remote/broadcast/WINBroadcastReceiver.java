/*
 * Receives this app's broadcast intents and sends each recognised action to a helper: support
 * mail, store rating, sharing, switching the active server, running a command, or Wake-on-LAN.
 * Switching servers builds a Server from string extras and stores it with set. It then
 * authenticates and sends the configured wake-up packet. A single wake-up uses the "wol_ip" and
 * "wol_mac" preferences. Waking all machines reads every stored server from the database, wakes
 * each MAC through the "wol_broadcast" address, and then also wakes the configured one.
 */
package at.lorvavik.win.remote.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.WOLConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.Market;
import at.lorvavik.dialog.util.Support;
import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class WINBroadcastReceiver extends BroadcastReceiver
{
	/*
	 * ACTION_SEND_COMMAND:
	 * 		requires extra - "cmd": the command which is send to connected server
	 * 
	 * ACTION_WAKE_UP:
	 * 		requires no extra and uses the WOL settings which are delivered in the
	 *      settings
	 * 
	 * ACTION_CHANGE_SERVER:
	 * 		changes the current server
	 *      extras:
	 *      	"ip": ip e.g.: 203.0.113.5
	 *      	"port": port of server: 
	 *      	"mac": mac address of the target
	 *      	"is_bluetooth": "false" or "true"
	 *      	"pass": the password for the webserver
	 *      
	 * 
	 */
	public final static String ACTION_SEND_COMMAND = "at.lorvavik.win.remote.action.SEND_COMMAND";
	/**
	 * This action is accepted when extras are present, but its branch does nothing.
	 */
	public final static String ACTION_START_EXTERNAL = "at.lorvavik.win.remote.action.START_EXTERNAL";
	public final static String ACTION_CHANGE_SERVER = "at.lorvavik.win.remote.action.CHANGE_SERVER";
	public final static String ACTION_WAKE_UP = "at.lorvavik.win.remote.action.WAKE_UP";
	public final static String ACTION_WAKE_UP_ALL = "at.lorvavik.win.remote.action.WAKE_UP_ALL";
	public final static String ACTION_SUPPORT_MAIL = "at.lorvavik.win.remote.action.SUPPORT_MAIL";
	public final static String ACTION_RATE_APP = "at.lorvavik.win.remote.action.RATE_APP";
	public final static String ACTION_SHARE = "at.lorvavik.win.remote.action.SHARE";
	public final static String CATEGORY = "at.lorvavik.win.remote.category.COMMAND";
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A null intent or a null action leaves the receiver silent.
		if(intent != null && intent.getAction() != null)
		{
			String action = intent.getAction();
			Bundle extra = intent.getExtras();
			intent.getDataString();
			// Actions match case-insensitively and the branches exclude each other, so the first
			// match wins and an unknown action does nothing.
			if(action.equalsIgnoreCase(ACTION_SUPPORT_MAIL))
			{
				Support.mail(context);
			}
			else if(action.equalsIgnoreCase(ACTION_RATE_APP))
			{
				Market.startMarket(context);
			}
			else if(action.equalsIgnoreCase(ACTION_CHANGE_SERVER) && extra != null)
			{
				String ip = extra.getString("ip");
				// parseBoolean gives true only for "true" in any letter case, so a missing or
				// different value means false.
				boolean isBluetooth = Boolean.parseBoolean(extra.getString("is_bluetooth"));
				String password = extra.getString("pass");
				String user = extra.getString("user");
				String port = extra.getString("port");
				String portUDP = extra.getString("port_udp");
				String mac = extra.getString("mac");
				String name = extra.getString("name");					
				
				// The id is -1 and any field whose extra is missing is passed on as null.
				Server server = new Server(-1,name,ip,port,portUDP,mac,isBluetooth,user,password);
				// The new server is stored before authenticate runs, and authenticate receives
				// only the context, not this server object.
				server.set(context);
				WebConnection.authenticate(context);
				// Changing the server also sends the wake-up packet from the saved preferences.
				sendBroadcast(context);
				Toast.makeText(context, server.getName(), Toast.LENGTH_SHORT).show();
			}
			else if(action.equalsIgnoreCase(ACTION_SEND_COMMAND) && extra != null)
			{
				// A missing "cmd" extra reaches execute as null.
				String cmd = extra.getString("cmd");
				Connection.execute(cmd);
			}
			else if(action.equalsIgnoreCase(ACTION_START_EXTERNAL) && extra != null)
			{
				// ignored
			}
			else if(action.equalsIgnoreCase(ACTION_WAKE_UP))
			{
				sendBroadcast(context);
			}
			else if(action.equalsIgnoreCase(ACTION_WAKE_UP_ALL))
			{
				// Stored servers are woken first, then the configured MAC, so a machine stored in
				// both places gets two packets.
				sendBroadcastAll(context);
				sendBroadcast(context);
			}
			else if(action.equalsIgnoreCase(ACTION_SHARE))
			{				
				Market.share(context);
			}
		}
	}
	
	/**
	 * Collects every stored server from the database and sends a Wake-on-LAN packet to each MAC
	 * through the shared broadcast address.
	 */
	private void sendBroadcastAll(Context context)
	{
		SharedPreferences preferences = PreferenceManager.
	            getDefaultSharedPreferences(context);
		
		// This key differs from the "wol_ip" key read by sendBroadcast. The default is the IPv4
		// limited broadcast address.
		String broadCastIP = preferences.getString("wol_broadcast", "255.255.255.255");
		
		ServerDBAdapter adapter = new ServerDBAdapter(context);
		adapter.open();
		Cursor c = adapter.fetchAllServer();
		List<Server> list = new ArrayList<Server>();
		// A null cursor leaves the list empty, so no packets are sent.
		if (c != null)
		{
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
			// runs.
			c.moveToFirst();
			while (c.isAfterLast() == false)
			{
				String address = c.getString(c
						.getColumnIndex("ip"));
				String _name = c.getString(c.getColumnIndex("name"));
				String port_tcp = c.getString(c
						.getColumnIndex("tcp_port"));
				String port_udp = c.getString(c.getColumnIndex("udp_port"));
				String mac = c.getString(c.getColumnIndex("mac"));
				String user = c.getString(c
						.getColumnIndex("user"));
				String pass = c.getString(c
						.getColumnIndex("password"));
				int id = c.getInt(c
						.getColumnIndex("_id"));
				String bluetooth = c.getString(c.getColumnIndex("is_bluetooth"));
				// Only the exact lowercase "true" counts here, unlike the case-insensitive
				// parseBoolean in the receiver path.
				boolean isBluetooth = bluetooth.equals("true");
	
				Server s = new Server(id,_name,address,port_tcp,port_udp,mac,isBluetooth,user,pass);
				list.add(s);
				c.moveToNext();
			}
			c.close();
		}
		// All rows are copied into Server objects first, so the database is closed before any
		// network calls.
		adapter.close();		
		for(Server s : list)
		{
			WOLConnection.wakeUp(broadCastIP, s.getMAC());
		}
	}
	
	/**
	 * Sends one wake-up packet to the MAC and address saved in the WOL preferences.
	 */
	private void sendBroadcast(Context context)
	{
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		String broadCastIP = settings.getString("wol_ip", "255.255.255.255");
		String macAddress = settings.getString("wol_mac", "00:00:00:00:00:00");
				
		WOLConnection.wakeUp(broadCastIP, macAddress);
	}
}
