/*
 * Maps slider gestures to key commands sent over the connection. down presses and holds Windows or
 * Alt, depending on the "aero" preference, while next and prev send Tab and Shift+Tab. up releases
 * the same key. All key strings are read from resources.
 */
package at.lorvavik.widget.system.task;

import android.content.Context;
import android.preference.PreferenceManager;

import at.lorvavik.connection.Connection;
import at.lorvavik.widget.view.AbstractSliderAction;

import lorvavik.remote.win.lite.R;

public class TaskSliderAction implements AbstractSliderAction{

	private final static String AERO_STRING = "aero";
	
	/**
	 * The flag is static and updated only in down, so up releases the key chosen at the last down
	 * even if the preference changed in between; up before any down releases Alt.
	 */
	private static boolean AERO = false;
	
	@Override
	public void down(Context context) {
		checkAero(context);
		
		if(AERO){
			Connection.execute(getString(context, R.string.key_press_windows_left));
		}else{
			Connection.execute(getString(context, R.string.key_press_alt_left));
		}
	}

	@Override
	public void up(Context context) {
		if(AERO){
			Connection.execute(getString(context, R.string.key_release_windows_left));
		}else{
			Connection.execute(getString(context, R.string.key_release_alt_left));
		}
	}

	@Override
	public void next(Context context) {
		Connection.execute(getString(context, at.lorvavik.winput.R.string.key_tab));
	}

	@Override
	public void prev(Context context) {
		Connection.execute(getString(context, R.string.key_shift_tab));
	}

	private void checkAero(Context context){
		// A preference that was never set reads as false, which selects Alt.
		AERO = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AERO_STRING, false);
	}
	
	private String getString(Context context, int id){
		return context.getString(id);
	}
}
