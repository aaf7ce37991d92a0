/*
 * Widget provider that draws a row of player controls for each widget id. update reads each
 * widget's player key through WidgetSimpleConfiguration.load and its layout from "widget_<id>". It
 * then wires prev, play/pause and next to command broadcasts carrying that key, points the album
 * image at the matching activity, tints the backgrounds and pushes the RemoteViews.
 * onAppWidgetOptionsChanged picks the 3x1 or 4x1 layout from the new minimum width, stores it and
 * redraws that single widget.
 */
package com.lorvavik.remote.win.mediaplayer.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.lorvavik.remote.widget.Widget;
import com.lorvavik.remote.win.mediaplayer.MediaPlayerActivity;
import com.lorvavik.remote.win.mediaplayer.R;
import com.lorvavik.remote.win.mediaplayer.video.wmp.WMPMediaPlayerActivity;
import com.lorvavik.util.color.BaseColor;

public class WidgetSimple extends AppWidgetProvider {
	private static String urlString = "";
	private static Bitmap bmp = null;
	/**
	 * Same text as the platform's AppWidgetManager.ACTION_APPWIDGET_UPDATE.
	 */
	public static String WIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	public static String title = "";
	public static String subTitle = ""; 
	public static boolean isPlaying = false;

	public void onReceive(Context ctxt, Intent intent) {
		super.onReceive(ctxt, intent);
		final AppWidgetManager mgr = AppWidgetManager.getInstance(ctxt);
		mgr.getAppWidgetIds(new ComponentName(ctxt, Widget.class));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		update(context, appWidgetManager, appWidgetIds);
	}

	public void update(Context context,
            AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++) {
           int currentWidgetId = appWidgetIds[i];
           String mediaplayer = WidgetSimpleConfiguration.load(context, currentWidgetId);
           // Falls back to the 3x1 layout until onAppWidgetOptionsChanged stores another one for
           // this id.
           final int layout = prefs.getInt("widget_" + currentWidgetId, R.layout.widget_simple_3x1);		       
           
           RemoteViews views = new RemoteViews(context.getPackageName(), layout);
           
           Intent playPauseIntent = WidgetCommands.getIntentCommand(context, WidgetCommands.COMMAND_PLAY_PAUSE);
           playPauseIntent.putExtra("mediaplayer", mediaplayer);
           // The three intents differ only in extras, which PendingIntent matching ignores; with
           // FLAG_UPDATE_CURRENT an equal request code would merge them into one, so each gets a
           // fresh code from getUniqueId.
           final PendingIntent pPlayPause = PendingIntent.getBroadcast(context, getUniqueId(context), playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
           Intent nextIntent = WidgetCommands.getIntentCommand(context, WidgetCommands.COMMAND_NEXT);
           nextIntent.putExtra("mediaplayer", mediaplayer);
           final PendingIntent pNext = PendingIntent.getBroadcast(context, getUniqueId(context), nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
           Intent prevIntent = WidgetCommands.getIntentCommand(context, WidgetCommands.COMMAND_PREV);
           prevIntent.putExtra("mediaplayer", mediaplayer);
           final PendingIntent pPrev = PendingIntent.getBroadcast(context, getUniqueId(context), prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
           
           // Tapping the album image opens the activity of the configured media player
           try {
        	   // Both possible names come from class literals; if lookup fails, the album image is
        	   // left without a click action.
        	   Class<?>clazz = Class.forName(getMediaPlayerClazz(mediaplayer));
        	   Intent contentIntent = new Intent(context, clazz);
        	   contentIntent.putExtra("mediaplayer", mediaplayer);
        	   // Content Intent
        	   contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	   // The widget id is the request code, so each widget keeps its own activity intent;
        	   // FLAG_CANCEL_CURRENT replaces the previous one for that id.
        	   PendingIntent pMain = PendingIntent.getActivity(context, currentWidgetId, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        	   views.setOnClickPendingIntent(R.id.imageAlbum, pMain);
        	   
           } catch(ClassNotFoundException e) {}
           
           views.setOnClickPendingIntent(R.id.imagePlayPause, pPlayPause);
           views.setOnClickPendingIntent(R.id.imageNext, pNext);
           views.setOnClickPendingIntent(R.id.imagePrev, pPrev);
           
           // Two shades from BaseColor with factors 0.64 and 0.36: the first fills the image
           // background, the second the three divider lines.
           int baseColor = BaseColor.getBackgroundFakeColor(context, 0.64f);
           int baseDarkColor = BaseColor.getBackgroundFakeColor(context, 0.36f);
           
           views.setInt(R.id.imageBackground, "setBackgroundColor", baseColor);
           views.setInt(R.id.background_line_0, "setBackgroundColor", baseDarkColor);
           views.setInt(R.id.background_line_1, "setBackgroundColor", baseDarkColor);
           views.setInt(R.id.background_line_2, "setBackgroundColor", baseDarkColor);

           views.setImageViewResource(R.id.imageAlbum, getImageResource(mediaplayer));
			
				// Replaces the whole view state of this widget with the RemoteViews built above.
				appWidgetManager.updateAppWidget(currentWidgetId, views);
		}
	}

	/**
	 * A counter stored under "widget_unique_id" and incremented on every call, so each update uses
	 * three new values per widget; commit writes it before the value is returned.
	 */
	private int getUniqueId(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int unique = prefs.getInt("widget_unique_id", 0);
		SharedPreferences.Editor editor = prefs.edit();
		unique++;
		editor.putInt("widget_unique_id", unique).commit();
		return unique;
	}

	/**
	 * Unmatched keys, including "wmp", fall through to the WMP tile.
	 */
	private int getImageResource(String mediaplayer) {
		return mediaplayer.equals("vlc") ? R.drawable.home_tile_video_vlc_small :
			mediaplayer.equals("mpc") ? R.drawable.home_tile_video_mpc_small : 
				mediaplayer.equals("youtube") ? R.drawable.home_tile_video_youtube_small : 
				mediaplayer.equals("custom") ? R.drawable.home_tile_video_user_small : 
				mediaplayer.equals("default") ? R.drawable.home_tile_video_default_small : 
					mediaplayer.equals("foobar") ? R.drawable.home_tile_audio_foobar_small :
						mediaplayer.equals("spotify") ? R.drawable.home_tile_audio_spotify_small :
							mediaplayer.equals("wmc") ? R.drawable.home_tile_mc_wmc_small :
								mediaplayer.equals("mediaportal") ? R.drawable.home_tile_mc_mediaportal_small : 
									mediaplayer.equals("boxee") ? R.drawable.home_tile_mc_boxee_small: R.drawable.home_tile_video_wmp_small;
	}

	private String getMediaPlayerClazz(String mediaplayer) {
		// Only "wmp" opens WMPMediaPlayerActivity; every other key opens MediaPlayerActivity.
		return mediaplayer.equals("wmp") ? WMPMediaPlayerActivity.class.getName() : MediaPlayerActivity.class.getName();
	}

	@Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		// Converts the minimum width to cells, e.g. 250 gives 3 and the 3x1 layout, while 300
		// gives 4 and the 4x1 layout.
		int spanX = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int mCellWidth = getCellsForSize(spanX);
		if(mCellWidth <= 0) {
			mCellWidth = 1;
		}
		int spanY = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		getCellsForSize(spanY);
        
        int newLayout = R.layout.widget_simple_3x1;
        if(mCellWidth >= 4 ) {
        	newLayout = R.layout.widget_simple_4x1;
        }
        
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored per widget id so the following update, and any later one, reads this layout.
        prefs.edit().putInt("widget_" + appWidgetId, newLayout).commit();     
        update(context, appWidgetManager, new int[] { appWidgetId } );
    }
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
	/**
	 * Returns the smallest n with 70n - 30 >= size, minus one; for 250, n stops at 4 (250 is not
	 * below 250), giving 3, and any size up to 110 gives 1.
	 */
	private static int getCellsForSize(int size) {
        int n = 2;
        while (70 * n - 30 < size) {
            ++n;
        }
        return n - 1;
    }
}
