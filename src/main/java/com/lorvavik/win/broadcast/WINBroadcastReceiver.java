/*
 * Receives command intents and, matching the action name without regard to case, opens the app
 * rating, switches the selected server, sends a command over the current connection, or sends
 * Wake-on-LAN packets. Server settings arrive as string extras and are turned into a Bluetooth or
 * Wi-Fi server before being handed to ServerUtil.select. Wake-up uses a MAC address from
 * preferences, and the wake-all action also uses the MAC of every saved Wi-Fi server.
 */
package com.lorvavik.win.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lorvavik.server.db.ServerDBAdapter;
import com.lorvavik.server.util.AbstractServer;
import com.lorvavik.server.util.BluetoothServer;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;
import com.lorvavik.server.wol.WOLConnection;
import com.lorvavik.util.market.Market;

import java.util.List;

public class WINBroadcastReceiver extends BroadcastReceiver
{

    public static final String CATEGORY = "at.lorvavik.win.remote.category.COMMAND";
    public static final String ACTION_SEND_COMMAND = "at.lorvavik.win.remote.action.SEND_COMMAND";
    public static final String ACTION_CHANGE_SERVER = "at.lorvavik.win.remote.action.CHANGE_SERVER";
    public static final String ACTION_START_EXTERNAL = "at.lorvavik.win.remote.action.START_EXTERNAL";
    public static final String ACTION_WAKE_UP_ALL = "at.lorvavik.win.remote.action.WAKE_UP_ALL";
    public static final String ACTION_WAKE_UP = "at.lorvavik.win.remote.action.WAKE_UP";
    public static final String ACTION_SHARE = "at.lorvavik.win.remote.action.SHARE";
    public static final String ACTION_SUPPORT_MAIL = "at.lorvavik.win.remote.action.SUPPORT_MAIL";
    public static final String ACTION_RATE_APP = "at.lorvavik.win.remote.action.RATE_APP";

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        // Intents without an action are ignored, which also keeps the equalsIgnoreCase calls below
        // from seeing null.
        if (intent == null || intent.getAction() == null)
        {
            return;
        }
        String action = intent.getAction();
        Bundle extra = intent.getExtras();
        intent.getDataString();
        
        
        if(action.equalsIgnoreCase(ACTION_SUPPORT_MAIL))
        {
            return;
            
        }
        if(action.equalsIgnoreCase(ACTION_RATE_APP))
        {
            Market.go(context);
        }
        else if(action.equalsIgnoreCase(ACTION_CHANGE_SERVER) && extra != null)
        {
            String address = extra.getString("ip");
            // Boolean.parseBoolean gives true only for the text true in any letter case; a missing
            // or different value selects a Wi-Fi server.
            boolean isBluetooth = Boolean.parseBoolean(extra.getString("is_bluetooth"));
            String password = extra.getString("pass");
            String user = extra.getString("user");
            String tcp = extra.getString("port");
            String udp = extra.getString("port_udp");
            String mac = extra.getString("mac");
            String name = extra.getString("name");
            
            AbstractServer server = null;
            if (isBluetooth) 
            {
                server = new BluetoothServer();
                server.setAddress(address);
                server.setName(name);
            } 
            else 
            {
                server = new WifiServer();
                server.setAddress(address);
                ((WifiServer) server).setPassword(password);
                ((WifiServer) server).setUser(user);
                // Ports are optional, and a missing one is simply not set here; a non-numeric one
                // makes Integer.parseInt throw NumberFormatException out of onReceive.
                if (tcp != null)
                {
                    ((WifiServer) server).setTcp(Integer.parseInt(tcp));
                }
                if (udp != null)
                {
                    ((WifiServer) server).setUdp(Integer.parseInt(udp));
                }
                ((WifiServer) server).setMacAddress(mac);
                server.setName(name);
            }

            ServerUtil.select(context, server);

            // Shows the new server's name, taken from the name extra.
            Toast.makeText(context, server.getName(), Toast.LENGTH_SHORT).show();
        }
        else if(action.equalsIgnoreCase(ACTION_SEND_COMMAND) && extra != null)
        {

            String cmd = extra.getString("cmd");
            // The cmd extra is passed unchanged to the connection that ServerUtil returns for this
            // context.
            ServerUtil.getConnection(context).execute(cmd);
        }
        else if(action.equalsIgnoreCase(ACTION_START_EXTERNAL) && extra != null)
        {
            
        }
        else if(action.equalsIgnoreCase(ACTION_WAKE_UP))
        {
            
            sendBroadcast(context);
        }
        else if(action.equalsIgnoreCase(ACTION_WAKE_UP_ALL))
        {
            // Wakes every saved Wi-Fi server, then the single machine configured in preferences as
            // well.
            sendBroadcastAll(context);
            sendBroadcast(context);
        }
        else if(action.equalsIgnoreCase(ACTION_SHARE))
        {
            
        }
    }
    
    private void sendBroadcastAll(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String WOL_BROADCAST = "wol_broadcast";
        String broadCastIP= prefs.getString(WOL_BROADCAST, "255.255.255.255");
        ServerDBAdapter adapter = new ServerDBAdapter(context);
        List<AbstractServer> servers = adapter.getServers();
        for(AbstractServer server : servers)
        {
            if(server instanceof WifiServer)
            {
                WOLConnection.wakeUp(broadCastIP, ((WifiServer) server).getMacAddress());
            }
        }
    }


    private void sendBroadcast(Context context) 
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String WOL_IP = "wol_ip";

        String macAddress = settings.getString(WOL_IP, "255.255.255.255");
        
        macAddress = settings.getString("wol_mac", "00:00:00:00:00:00");
        // The MAC stored under wol_mac is the one woken, through the wakeUp overload that takes a
        // context rather than an explicit broadcast address.
        WOLConnection.wakeUp(context, macAddress);
    }
    
}
