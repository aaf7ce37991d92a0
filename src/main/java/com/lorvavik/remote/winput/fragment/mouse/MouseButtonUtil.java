/*
 * Keeps the one click thread shared by all mouse buttons and steers it. start cancels any existing
 * thread before launching a new one for the touched view. notify wakes it, switching it to a
 * single click for CLICK. cancel flags it and wakes it.
 */
package com.lorvavik.remote.winput.fragment.mouse;

import android.view.View;

public class MouseButtonUtil
{
    private static ClickThread clickThread;
	public static final int DOWN = 0;
	public static final int UP = 1;
	public static final int CLICK = 3;
    public static void notify(int type)
    {
    	if (clickThread != null && clickThread.getRunnable() != null) {
			synchronized (clickThread.getRunnable()) {
				if(type == CLICK)
				{
					clickThread.getRunnable().setMode(ClickRunnable.CLICK);
				}
				clickThread.getRunnable().notify();
			}
		}
    }
    public static void start(View v)
    {
    	if (clickThread != null) 
    	{
			cancel();
		}
		clickThread = new ClickThread(new ClickRunnable(v));
		clickThread.start();
    }
    public static void cancel()
    {
    	if (clickThread != null) {
			clickThread.cancel();
			synchronized (clickThread.getRunnable()) {
				clickThread.getRunnable().notify();
			}
		}
    }
}
