/*
 * Base activity that applies user preferences whenever a screen is shown. Fullscreen is set at
 * creation. Each resume sets up a wake lock, automatic wake-on-LAN, orientation and a text watcher
 * on the keyboard EditText. onPause undoes the resume work by releasing the lock and detaching and
 * disabling the watcher, so every resume builds fresh ones. Key events and activity results go
 * first to KeyboardSelector and reach the superclass only when it does not handle them. Subclasses
 * add menu resource ids and read the theme colour through getMainColor.
 */
package at.lorvavik.winput;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WOLConnection;
import at.lorvavik.input.keyboard.EditTextWatcher;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public abstract class AbstractSherlockAcitivity extends SherlockActivity
{
	/**
	 * Overwritten with the app_name string on every resume.
	 */
	protected String title = "WIN - Remote"; 
	/**
	 * Holds menu resource ids; the methods here only append to it.
	 */
	private ArrayList<Integer> menuList = new ArrayList<Integer>();
	private EditText editText;
	private EditTextWatcher watcher;
	InputMethodManager imm;
	/**
	 * Static, so it is shared by all instances; every resume resets it to false.
	 */
	public static boolean editTextkbrd = true;
	protected SharedPreferences preferences;
	private PowerManager.WakeLock wl;
	public boolean goHome = true;
	private boolean firstStart = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// preferences stays null until this runs, so getMainColor works only after onCreate.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Fullscreen is applied only at creation, so a changed setting takes effect when the
		// activity is next created.
		if(preferences.getBoolean("fullscreen", false))
	         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);				

		goHome = true;
	}
	
	public int getMainColor()
	{
		// Falls back to a fixed colour when the preference is unset; parseColor throws
		// IllegalArgumentException for an unparsable string.
		String colorCode = preferences.getString("color", "#8CBF26");
		
		return Color.parseColor(colorCode);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		title = getString(R.string.app_name);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Values "1", "2" and "3" choose a dim, bright or full wake lock; any other value,
		// including the default "error", means no lock.
		String power_consumption = preferences.getString("wakelock", "error");
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Cleared so that a lock from an earlier resume, already released in onPause, is not kept.
		wl = null;
						    
		if(power_consumption.equals("1"))
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK , "power_cons");
		else if(power_consumption.equals("2"))
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK , "power_cons");
		else if(power_consumption.equals("3"))
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK , "power_cons");
		
		// Acquired without a timeout, so it is held until onPause releases it.
		if(wl != null)
			wl.acquire();  
		
		if(preferences.getBoolean("wol_auto", false))
			WOLConnection.sendWakeUpCommands(preferences);
			
		// Values other than "landscape" or "portrait" leave the requested orientation unchanged.
		if(preferences.getString("screen_orientation", "default").equals("landscape"))
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if(preferences.getString("screen_orientation", "default").equals("portrait"))
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		
		editTextkbrd = false;
		firstStart = false;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// A subclass layout may lack this view; then no watcher is attached and key handling gets
		// a null EditText.
		editText = (EditText) findViewById(R.id.kbrd_edittext);
		if(editText != null)
		{
			editText.requestFocus();
			// A new watcher is made on each resume; onPause removes and disables the previous one.
			watcher = new EditTextWatcher(editText, preferences);			
			editText.addTextChangedListener(watcher);
		}
		
		IConnection.initialize(this);
	}
	
	protected void onPause()
	{
		if(wl != null)
		{
			// Exceptions from release are swallowed so the rest of the pause cleanup still runs.
			try
			{
				wl.release();
			}
			catch(Exception e)
			{
				
			}
		}
		
		if(editText != null)
			editText.removeTextChangedListener(watcher);
		if(watcher != null)
			watcher.disable();
		// The superclass is called only after the activity's own cleanup.
		super.onPause();
	}
	
	public boolean isLandscape()
	{
		// A square display counts as portrait, because the width must be strictly greater than the
		// height.
		int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
	    int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();
	    return w > h;
		
	}
	
	public void showKeyBoard()
	{
    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	@Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
        // Short-circuit: the superclass sees the event only when KeyboardSelector returns false.
        return KeyboardSelector.onKeyLongPress(this, imm, keyCode, event) ||
               super.onKeyLongPress(keyCode, event);
    }
	
	protected void showKeyboardAlternatives()
	{
		KeyboardSelector.selectKeyboardAlternatives(this, imm);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return KeyboardSelector.onKeyUp(this, keyCode, event) ||
			   super.onKeyUp(keyCode, event);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        return KeyboardSelector.onKeyDown(this, editText, keyCode, event) ||
               super.onKeyDown(keyCode, event);
    }
	
	public void addMenuItem(int res)
	{
		menuList.add(res);
	}
	
	public void addMenuItems(ArrayList<Integer> list)
	{
		for(int res : list)
		{
			menuList.add(res);
		}
	}
	
	protected void setMenuItemVisible(Menu menu, int resource)
	{
		// Can only make an item visible, never hide it; a null menu or an unknown id is ignored.
		if(menu != null)
		{
			MenuItem m = menu.findItem(resource);
			if(m != null)
				m.setVisible(true);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// KeyboardSelector sees the result before the superclass does.
		KeyboardSelector.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	
	// ##################### ANIMATIONS ###################### //
	/**
	 * Swipe notification fade-out animation.
	 * @return The fade-out animation
	 */
	public Animation getSwipeAnimation()
	{
		return AnimationUtils.loadAnimation(getApplicationContext(), R.anim.swipe_notification_fade_out);
	}
}
