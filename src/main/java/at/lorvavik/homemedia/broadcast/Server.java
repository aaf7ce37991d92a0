/*
 * Builds a new intent on each call, optionally adds "ip" and "port" as text extras, marks it with
 * a "power" or "start_player" extra and broadcasts it. The power methods go through power and then
 * sendBroadCast, which sets the action before sending.
 */
package at.lorvavik.homemedia.broadcast;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Sends power and player commands as broadcasts with the action "lorvavik.homemedia". Overloads
 * without ip or port leave those extras out of the intent.
 */
public class Server {

	private static final String HOMEMEDIA = "lorvavik.homemedia";
	private static final String IP = "ip";
	private static final String PORT = "port";
	
	public static void shutdown(Context ctx, String ip, String port){
		Intent intent = new Intent();
		intent.putExtra(IP, ip);
		intent.putExtra(PORT, port);
		power(ctx, intent, Power.SHUTDOWN);
	}
	
	/**
	 * Converts the port to decimal text, so "port" is always a String extra; for example, 8080
	 * becomes "8080".
	 */
	public static void shutdown(Context ctx, String ip, int port){
		shutdown(ctx, ip, Integer.toString(port));
	}
	
	public static void shutdown(Context ctx, String ip){
		Intent intent = new Intent();
		intent.putExtra(IP, ip);
		power(ctx, intent, Power.SHUTDOWN);
	}
	
	public static void shutdown(Context ctx){
		power(ctx, new Intent(), Power.SHUTDOWN);
	}
	
	public static void hibernate(Context ctx, String ip, String port){
		Intent intent = new Intent();
		intent.putExtra(IP, ip);
		intent.putExtra(PORT, port);
		power(ctx, intent, Power.HIBERNATE);
	}
	
	public static void hibernate(Context ctx, String ip, int port){
		hibernate(ctx, ip, Integer.toString(port));
	}
	
	public static void hibernate(Context ctx, String ip){
		Intent intent = new Intent();
		intent.putExtra(IP, ip);
		power(ctx, intent, Power.HIBERNATE);
	}
	
	public static void hibernate(Context ctx){
		power(ctx, new Intent(), Power.HIBERNATE);
	}
	
	public static void standby(Context ctx, String ip, String port){
		Intent intent = new Intent();
		intent.putExtra(IP, ip);
		intent.putExtra(PORT, port);
		power(ctx, intent, Power.STANBY);
	}
	
	public static void standby(Context ctx, String ip, int port){
		standby(ctx, ip, Integer.toString(port));
	}
	
	public static void standby(Context ctx, String ip){
		Intent intent = new Intent();
		intent.putExtra(IP, ip);
		power(ctx, intent, Power.STANBY);
	}
	
	public static void standby(Context ctx){
		power(ctx, new Intent(), Power.STANBY);
	}
	
	/**
	 * Reads the ip from the default shared preferences under "ip" and sends "" when none is
	 * stored; no port is added. It sets the action and sends the intent itself instead of calling
	 * sendBroadCast, so nothing is printed.
	 */
	public static void startPlayer(Context ctx, String player){
		Intent intent = new Intent();
		intent.putExtra(Commands.START.toString(), player);
		intent.putExtra(IP, PreferenceManager.getDefaultSharedPreferences(ctx).getString(IP, ""));
		intent.setAction(HOMEMEDIA);
		ctx.sendBroadcast(intent);
	}
	
	private static void power(Context ctx, Intent intent, Power power){
		// Stores the enum constant itself, not its name, as a Serializable extra under "power".
		intent.putExtra(Commands.POWER.toString(), power);
		sendBroadCast(ctx, intent);
	}
	
	private static void sendBroadCast(Context ctx, Intent intent){
		intent.setAction(HOMEMEDIA);
		ctx.sendBroadcast(intent);
		// Printed once for each power broadcast.
		System.out.println("SENDING BROADCAST TO HOMEMEDIA");
	}
	
}
