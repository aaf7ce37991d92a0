/*
 * Runs on its own thread for one press of an on-screen mouse button. It blocks on its own monitor
 * until another thread notifies it. Then, unless cancelled, it sends requests to the server
 * connection for the button chosen from the view's tag and the swap setting. In CLICK mode one
 * click request is sent. In TOUCH mode a press request is sent, the thread waits for a second
 * notify, and a release request follows. Whoever notifies must hold this object's monitor and set
 * the mode or the cancel flag first, so run sees it after waking.
 */
package com.lorvavik.remote.winput.fragment.mouse;

import android.content.Context;
import android.view.View;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.server.util.ServerUtil;

import java.io.InputStream;

public class ClickRunnable implements Runnable
{
	private Context context;
	public static final int TOUCH = 0;
	public static final int CLICK = 1;
	/**
	 * Checked once, right after the first wait returns. Once a press has been sent in TOUCH mode,
	 * a later cancel only wakes the thread, and the release request still goes out.
	 */
	private boolean isCancel = false;
	private View view;
	private int mode = TOUCH;
	public ClickRunnable(View view)
	{
		this.view = view;
		this.context = view.getContext();
	}
	public void cancel()
	{
		this.isCancel = true;
	}
	public void setMode(int mode)
	{
		this.mode = mode;
	}
	public void run()
	{
		// The monitor is needed to call wait, which releases it while blocked so the notify and
		// cancel callers can enter.
		synchronized (this)
		{
			// Blocks until MouseButtonUtil notifies a release or a cancel
			try
			{
				wait();
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			if(!isCancel)
			{
				InputStream is = null;
				if(mode == CLICK)
				{
					// Any other tag falls back to left. Swap exchanges only left and right, so tag
					// "right" with swap on sends the left click, and "middle" is never swapped.
					int id_mouse_click = R.string.rest_mouse_left;
					if (view.getTag().equals("left") && FragmentSettingsMouse.isSwap(context))
					{
						id_mouse_click = R.string.rest_mouse_right;
					} 
					else if (view.getTag().equals("middle"))
					{
						id_mouse_click = R.string.rest_mouse_middle;
					}
					else if(view.getTag().equals("right") && FragmentSettingsMouse.isSwap(context))
					{
						id_mouse_click = R.string.rest_mouse_left;
					}
					else if(view.getTag().equals("right"))
					{
						id_mouse_click = R.string.rest_mouse_right;
					}
					
					
					// The server's response stream is only closed, not read, and any failure is
					// dropped so the worker thread just ends.
					try
					{
						is = ServerUtil.getConnection(context).getStream(context.getString(id_mouse_click));
					}
					catch (Exception e)
					{

					}
					finally
					{
						if (is != null)
						{
							try
							{
								is.close();
							}
							catch (Exception e)
							{

							}
						}
					}
				}
				else
				{
					int id_mouse_press = R.string.rest_mouse_left_press;
					if (view.getTag().equals("left") && FragmentSettingsMouse.isSwap(context))
					{
						id_mouse_press = R.string.rest_mouse_right_press;
					} 
					else if (view.getTag().equals("middle"))
					{
						id_mouse_press = R.string.rest_mouse_middle_press;
					}
					else if(view.getTag().equals("right") && FragmentSettingsMouse.isSwap(context))
					{
						id_mouse_press = R.string.rest_mouse_left_press;
					}
					else if(view.getTag().equals("right"))
					{
						id_mouse_press = R.string.rest_mouse_right_press;
					}
					
					
					
					try
					{
						is = ServerUtil.getConnection(context).getStream(context.getString(id_mouse_press));
					}
					catch (Exception e)
					{

					}
					finally
					{
						if (is != null)
						{
							try
							{
								is.close();
							}
							catch (Exception e)
							{

							}
						}
					}
					
					try
					{
						// The button stays held on the server until the next notify on this
						// object, and either a notify or a cancel leads to the release request
						// below.
						wait();
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					
					int id_mouse_release = R.string.rest_mouse_left_release;
					if (view.getTag().equals("left") && FragmentSettingsMouse.isSwap(context))
					{
						id_mouse_release = R.string.rest_mouse_right_release;
					} 
					else if (view.getTag().equals("middle"))
					{
						id_mouse_release = R.string.rest_mouse_middle_release;
					}
					else if(view.getTag().equals("right") && FragmentSettingsMouse.isSwap(context))
					{
						id_mouse_release = R.string.rest_mouse_left_release;
					}
					else if(view.getTag().equals("right"))
					{
						id_mouse_release = R.string.rest_mouse_right_release;
					}
					
					
					try
					{
						is = ServerUtil.getConnection(context).getStream(context.getString(id_mouse_release));
					}
					catch (Exception e)
					{

					}
					finally
					{
						if (is != null)
						{
							try
							{
								is.close();
							}
							catch (Exception e)
							{

							}
						}
					}
				}					
			}
		}
	}
}
