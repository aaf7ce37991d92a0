/*
 * Thread that keeps its ClickRunnable, so MouseButtonUtil can reach the running task to notify or
 * cancel it.
 */
package com.lorvavik.remote.winput.fragment.mouse;

public class ClickThread extends Thread
{
	private ClickRunnable run;
	public ClickThread(ClickRunnable run)
	{
		super(run);
		this.run = run;
	}
	public ClickRunnable getRunnable()
	{
		return this.run;
	}
	public void cancel()
	{
		this.run.cancel();
	}
}
