/*
 * Configuration screen shown when a widget is placed. The user picks a player from the spinner,
 * and ok saves its key for the widget id, returns the id with RESULT_OK, broadcasts an update so
 * WidgetSimple draws the widget at once, and finishes. save and load share the key
 * "widget_<id>_mediaplayer" with WidgetSimple, and an unconfigured widget reads "wmp".
 */
package com.lorvavik.remote.win.mediaplayer.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.util.color.BaseColor;
import com.lorvavik.util.typeface.FontUtil;

public class WidgetSimpleConfiguration extends Activity implements View.OnClickListener {
	/**
	 * Stays 0 when the intent has no extras, and becomes INVALID_APPWIDGET_ID when extras exist
	 * but lack the id.
	 */
	private int mAppWidgetId;
	private Spinner spinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_simple_configuration);
        
        Button ok = (Button) findViewById(R.id.ok);
        Button cancel = (Button) findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        spinner = (Spinner) findViewById(R.id.spinner);
        BaseColor.setStateListDrawable(this, ok, cancel);
        FontUtil.set(this, "Roboto-Light.ttf", ok, cancel);
        

        // Find the widget id from the intent. 
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
		    mAppWidgetId = extras.getInt(
		            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}
	
	public void onClick(View v) {
		if(v.getId() == R.id.ok) {
			AppWidgetManager.getInstance(this);
			// The spinner position indexes widget_keys, so the spinner entries must keep the same
			// order as that array.
			String mediaplayer = getResources().getStringArray(R.array.widget_keys)[spinner.getSelectedItemPosition()];
			save(this, mAppWidgetId, mediaplayer);
			// Make sure we pass back the original appWidgetId
	        Intent resultValue = new Intent();
	        // The host expects the result to carry the same widget id it passed in.
	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	        setResult(RESULT_OK, resultValue);
	        
	        // An explicit broadcast to WidgetSimple with the update action makes onUpdate draw
	        // just this id with the key saved above.
	        Intent updateIntent = new Intent(this, WidgetSimple.class);
	        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
	        		new int[] { mAppWidgetId });
	        this.sendBroadcast(updateIntent);
	        this.finish();
		} else if(v.getId() == R.id.cancel) {
			// No result is set, so the activity finishes with the default RESULT_CANCELED.
			this.finish();
		}
	}
	
	public static void save(Context context, int appWidgetId, String mp) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// For id 42 the key is "widget_42_mediaplayer"; commit writes it before the update
		// broadcast is sent.
		prefs.edit().putString(String.format("widget_%d_mediaplayer", appWidgetId), mp).commit();
	}
	
	public static String load(Context context, int appWidgetId) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Widgets never configured, or whose key is missing, use "wmp".
		return prefs.getString(String.format("widget_%d_mediaplayer", appWidgetId), "wmp"); 
		
	}
}
