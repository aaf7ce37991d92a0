/*
 * Checks whether the stored connection setting selects Bluetooth and, if it does, shows a modal
 * info dialog saying the feature is not available that way. isBluetooth reads the default shared
 * preferences and raises the dialog itself, so callers only branch on the returned flag. show()
 * returns at once, so the caller carries on before the user taps OK.
 */
package at.lorvavik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import lorvavik.remote.win.lite.R;

public class Util {
	public static void notAvailableViaBluetoothDialog(Context context, final boolean finish){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.not_available_bt_title);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(R.string.not_available_bt_content);
		// The dialog is not cancelable, so back or outside taps don't close it. Only OK dismisses
		// it, and that is where the optional finish happens.
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if(finish){
					if(context instanceof Activity){
						Activity activity = (Activity)context;
						activity.finish();
					}else if(context instanceof FragmentActivity){
						FragmentActivity fragmentActivity = (FragmentActivity)context;
						fragmentActivity.finish();
					}
				}
			}
			
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	public static boolean isBluetooth(Context context){
		return isBluetooth(context, false);
	}
	
	public static boolean isBluetooth(Context context, boolean finish){
		boolean bluetooth = false;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing setting defaults to "0", so only an explicit "1" counts as Bluetooth. Any
		// other value returns false without a dialog.
		if(preferences.getString("connection", "0").equals("1")){
			bluetooth = true;
			notAvailableViaBluetoothDialog(context, finish);
		}
		return bluetooth;
	}
}
