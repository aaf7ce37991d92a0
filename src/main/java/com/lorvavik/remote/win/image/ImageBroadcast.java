/*
 * Sends image-viewer commands inside the app through LocalBroadcastManager, and ImageFragment's
 * receiver turns them into remote actions.
 */
package com.lorvavik.remote.win.image;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class ImageBroadcast {

    public static final String ACTION = "com.lorvavik.remote.win.image.SEND_ACTION";
    /**
     * ImageFragment reads this extra with the literal "cmd", so both places have to change
     * together.
     */
    private static final String COMMAND = "cmd";

    public static final String NEXT = "com.lorvavik.remote.win.image.action.NEXT";
    public static final String BACK = "com.lorvavik.remote.win.image.action.BACK";
    public static final String ROTATE_LEFT = "com.lorvavik.remote.win.image.action.ROTATE_LEFT";
    public static final String ROTATE_RIGHT = "com.lorvavik.remote.win.image.action.ROTATE_RIGHT";
    public static final String VOLUME_DOWN = "com.lorvavik.remote.win.image.action.VOLUME_DOWN";
    public static final String VOLUME_UP = "com.lorvavik.remote.win.image.action.VOLUME_UP";
    public static final String FULLSCREEN = "com.lorvavik.remote.win.image.action.FULLSCREEN";
    public static final String MINIMIZE = "com.lorvavik.remote.win.image.action.MINIMIZE";

    /**
     * Delivered only to receivers registered on ACTION, which ImageFragment does only while it is
     * resumed; commands sent at other times are dropped.
     */
    public static void send(Context context, String cmd) {
        Intent i = new Intent(ACTION);
        i.putExtra(COMMAND, cmd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

    }
}
