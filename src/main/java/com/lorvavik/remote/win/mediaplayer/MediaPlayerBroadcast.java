/*
 * Sends player commands as broadcasts. Ordinary commands travel under ACTION and playlist commands
 * under ACTION_PLAYLIST, with the command string in the "cmd" extra and an optional argument in
 * "value". Receivers tell commands apart by that extra rather than by the intent action.
 */
package com.lorvavik.remote.win.mediaplayer;

import android.content.Context;
import android.content.Intent;

public class MediaPlayerBroadcast {
    /**
     * Intent action for all commands sent through send.
     */
    public static final String ACTION ="com.lorvavik.remote.win.mediaplayer.SEND_ACTION";
    /**
     * Separate action for sendPlaylist, whose value is a String rather than a float.
     */
    public static final String ACTION_PLAYLIST = "com.lorvavik.remote.win.mediaplayer.ACTION_PLAYLIST";
    public static final String COMMAND = "cmd";
    /**
     * Holds a float from send(context, command, value) but a String from sendPlaylist, so
     * receivers must read it with the matching type.
     */
    public static final String VALUE = "value";
    
    /**
     * The constants from here on are command values placed in the COMMAND extra, not intent
     * actions of their own.
     */
    public static final String UP = "com.lorvavik.remote.win.mediaplayer.action.UP";
    public static final String DOWN = "com.lorvavik.remote.win.mediaplayer.action.DOWN";
    public static final String HOME = "com.lorvavik.remote.win.mediaplayer.action.HOME";
    public static final String PLAY = "com.lorvavik.remote.win.mediaplayer.action.PLAY";
    public static final String STOP = "com.lorvavik.remote.win.mediaplayer.action.STOP";
    public static final String VOLUME_UP = "com.lorvavik.remote.win.mediaplayer.action.VOLUME_UP";
    public static final String VOLUME_DOWN = "com.lorvavik.remote.win.mediaplayer.action.VOLUME_DOWN";
    public static final String START_MEDIA_PLAYER  = "com.lorvavik.remote.win.mediaplayer.action.START_MEDIA_PLAYER";
    public static final String VOLUME = "com.lorvavik.remote.win.mediaplayer.action.VOLUME";
    public static final String VOLUME_MUTE = "com.lorvavik.remote.win.mediaplayer.action.VOLUME_MUTE";
    public static final String SUBTITLE = "com.lorvavik.remote.win.mediaplayer.action.SUBTITLE";
    public static final String RATIO = "com.lorvavik.remote.win.mediaplayer.action.RATIO";
    public static final String PLAY_PAUSE = "com.lorvavik.remote.win.mediaplayer.action.PLAY_PAUSE";
    public static final String PROGRESS = "com.lorvavik.remote.win.mediaplayer.action.PROGRESS";
    
    public static final String NAVIGATION_UP = "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_UP";
    public static final String NAVIGATION_DOWN = "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_DOWN";
    public static final String NAVIGATION_LEFT = "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_LEFT";
    public static final String NAVIGATION_RIGHT = "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_RIGHT";
    public static final String NAVIGATION_OK = "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_OK";
    public static final String NAVIGATION_CONTEXT = "com.lorvavik.remote.win.mediaplayer.action.NAVIGATION_CONTEXT";
    
    public static final String NEXT = "com.lorvavik.remote.win.mediaplayer.action.NEXT";
    public static final String PREVIOUS = "com.lorvavik.remote.win.mediaplayer.action.PREVIOUS";

    /**
     * Its string spells PROGRES_UP, unlike the constant's name, so receivers should compare
     * against this constant rather than a retyped string.
     */
    public static final String PROGRESS_UP = "com.lorvavik.remote.win.mediaplayer.action.PROGRES_UP";
    public static final String PROGRESS_DOWN = "com.lorvavik.remote.win.mediaplayer.action.PROGRESS_DOWN";
    public static final String SEARCH = "com.lorvavik.remote.win.mediaplayer.action.SEARCH";
    public static final String SEARCH_PLAYLIST = "com.lorvavik.remote.win.mediaplayer.action.SEARCH_PLAYLIST";
    
    public static final String REPEAT = "com.lorvavik.remote.win.mediaplayer.action.REPEAT";
    public static final String RANDOM = "com.lorvavik.remote.win.mediaplayer.action.RANDOM";
    public static final String RECORD = "com.lorvavik.remote.win.mediaplayer.action.RECORD";
    public static final String PAUSE = "com.lorvavik.remote.win.mediaplayer.action.PAUSE";
    public static final String FORWARD = "com.lorvavik.remote.win.mediaplayer.action.FORWARD";
    public static final String BACK = "com.lorvavik.remote.win.mediaplayer.action.BACK";
    public static final String AUDIO = "com.lorvavik.remote.win.mediaplayer.action.AUDIO";
    public static final String EXTRA = "com.lorvavik.remote.win.mediaplayer.action.EXTRA";
    public static final String FULLSCREEN = "com.lorvavik.remote.win.mediaplayer.action.FULLSCREEN";
    
    public static final String REFRESH = "com.lorvavik.remote.win.mediaplayer.action.REFRESH";

    
	/**
	 * Goes out through the context's sendBroadcast, so the intent reaches any receiver registered
	 * for ACTION.
	 */
	public static void send(Context context, String command, float value ){
		Intent intent= new Intent(ACTION);
		intent.putExtra(COMMAND, command);
		intent.putExtra(VALUE, value);
		context.sendBroadcast(intent);
	}
 
	/**
	 * Same extras as send, but on ACTION_PLAYLIST and with a String value.
	 */
	public static void sendPlaylist(Context context, String command, String value ){
		Intent intent= new Intent(ACTION_PLAYLIST);
		intent.putExtra(COMMAND, command);
		intent.putExtra(VALUE, value);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Adds no VALUE extra, so a receiver reading a float gets the default it passes to
	 * getFloatExtra.
	 */
	public static void send (Context context, String command){
		Intent intent= new Intent(ACTION);
		intent.putExtra(COMMAND, command);
		context.sendBroadcast(intent);	
	}
}
