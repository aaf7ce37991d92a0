/*
 * Defines the command strings for presentation control and sends them as local broadcasts. send
 * wraps a command in an intent with the shared ACTION under the extra "cmd", and the presentation
 * fragments' receivers filter on ACTION and read that extra back.
 */
package com.lorvavik.remote.win.presentation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class PresentationBroadcast {
	public static final String ACTION ="com.lorvavik.remote.win.presentation.SEND_ACTION";
	
	/**
	 * Receivers compare cmd by string equality, so each value here must stay distinct. START and
	 * END drive the remote's start and end.
	 */
	public static final String START ="com.lorvavik.remote.win.presentation.action.ROTATE_LEFT";
	public static final String END ="com.lorvavik.remote.win.presentation.action.ROTATE_RIGHT";
	
	public static final String START_PROGRAM ="com.lorvavik.remote.win.presentation.action.START_PROGRAM";
	public static final String NEXT ="com.lorvavik.remote.win.presentation.action.NEXT";
	public static final String BACK ="com.lorvavik.remote.win.presentation.action.BACK";
	public static final String VOLUME_DOWN = "com.lorvavik.remote.win.presentation.action.VOLUME_DOWN";
	public static final String VOLUME_UP = "com.lorvavik.remote.win.presentation.action.VOLUME_UP";
	public static final String TIMER ="com.lorvavik.remote.win.presentation.action.TIMER";
	/**
	 * Must match the literal "cmd" that the receivers read.
	 */
	private static final String COMMAND = "cmd";
	
	public static void send(Context context, String cmd) {
		Intent intent = new Intent(ACTION);
		intent.putExtra(COMMAND, cmd);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		
	}
}
