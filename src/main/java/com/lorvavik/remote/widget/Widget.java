/*
 * Keeps a home-screen media widget in step with the current player. Each widget shows the title,
 * the subtitle, a play/pause icon and album art, and its buttons broadcast play/pause, next and
 * previous commands. onReceive compares the player status with the last values cached in static
 * fields, and calls update only when something changed or a WIDGET_UPDATE broadcast arrives.
 * setBitmap stores new album art and sends that broadcast. update rebuilds RemoteViews for every
 * id, using the layout that onAppWidgetOptionsChanged saved for each widget from its size in
 * cells.
 */
package com.lorvavik.remote.widget;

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
import android.view.View;
import android.widget.RemoteViews;

import at.lorvavik.remote.R;

import com.lorvavik.mediaplayer.AbstractMediaPlayer;
import com.lorvavik.mediaplayer.MPCommand;
import com.lorvavik.mediaplayer.MPInterface;
import com.lorvavik.mediaplayer.PlayerStatus;
import com.lorvavik.util.color.BaseColor;

public class Widget extends AppWidgetProvider {

	public final static String WIDGET = "widget";
	/**
	 * These fields are static because a broadcast may reach a new provider instance, so they carry
	 * the last image URL and bitmap between broadcasts; a different URL from the player starts a
	 * new builder task.
	 */
	private static String urlString = "";
	private static Bitmap bmp = null;

	public static String WIDGET_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;

	/**
	 * Status last drawn to the widgets; onReceive redraws only when the live status differs from
	 * these values.
	 */
	public static String title = "";
	public static String subTitle = "";
	public static boolean isPlaying = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);

		// Nothing is done while no widget of this provider is placed.
		int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, Widget.class));
		if (ids.length > 0) {
			boolean updateOnImageChanged = false;

			AbstractMediaPlayer mp = MPInterface.getMediaPlayer(context);
			String tmp = mp.getImageUrl(context);
			// Any WIDGET_UPDATE broadcast, such as the one setBitmap sends, forces a redraw even
			// when the status is unchanged.
			updateOnImageChanged = intent.getAction().equals(WIDGET_UPDATE);
			// On a new image URL the old bitmap is dropped, so redraws show the layout's own album
			// image until a new bitmap is stored; then a builder task is started for the URL.
			if (tmp != null && !tmp.equals(urlString)) {
				urlString = tmp;
				bmp = null;
				MyWidgetBuilderTask task = new MyWidgetBuilderTask(context, urlString);
				task.executeSafe();
			}

			PlayerStatus status = MPInterface.getStatus(context);

			// Redraws when the title/subtitle pair or the playing flag differs from the cached
			// values; for example, the same track being paused flips isPlaying and redraws.
			if (!(title.equals(status.getTitle()) && subTitle.equals(status.getSubtitle())) || isPlaying != status.isPlaying()
					|| updateOnImageChanged) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

				update(context, appWidgetManager, ids);

				// The status is cached only after the redraw, so the next broadcast compares
				// against what the widgets actually show.
				title = status.getTitle();
				subTitle = status.getSubtitle();
				isPlaying = status.isPlaying();
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		update(context, appWidgetManager, appWidgetIds);
	}

	public void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		for (int i = 0; i < N; i++) {
			int currentWidgetId = appWidgetIds[i];
			// The layout is chosen per widget from the key that onAppWidgetOptionsChanged writes;
			// a widget that was never resized falls back to widget_3x1.
			int layoutID = prefs.getInt("widget_" + currentWidgetId, R.layout.widget_3x1);

			// add a handler for the buttons
			RemoteViews views = new RemoteViews(context.getPackageName(), layoutID);

			Intent playPauseIntent = MPCommand.getIntentCommand(context, MPCommand.COMMAND_PLAY_PAUSE);
			playPauseIntent.putExtra(WIDGET, true);
			// Request codes 20, 21 and 22 keep the three broadcast PendingIntents apart, and
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
			PendingIntent pPlayPause = PendingIntent.getBroadcast(context, 20, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent NextIntent = MPCommand.getIntentCommand(context, MPCommand.COMMAND_NEXT);
			NextIntent.putExtra(WIDGET, true);
			PendingIntent pNext = PendingIntent.getBroadcast(context, 21, NextIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent PrevIntent = MPCommand.getIntentCommand(context, MPCommand.COMMAND_PREV);
			PrevIntent.putExtra(WIDGET, true);
			PendingIntent pPrev = PendingIntent.getBroadcast(context, 22, PrevIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			try {
				// The activity to open is named by a string resource; if that class cannot be
				// loaded, the album image and text get no click action and the rest of the widget
				// is still built.
				Class<?> homescreen = Class.forName(context.getString(R.string.widget_class));
				Intent mainIntent = new Intent(context, homescreen);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Using the widget id as the request code gives each widget its own PendingIntent,
				// replaced on every update by FLAG_CANCEL_CURRENT.
				PendingIntent pIntent = PendingIntent.getActivity(context, currentWidgetId, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				views.setOnClickPendingIntent(R.id.imageAlbum, pIntent);
				views.setOnClickPendingIntent(R.id.text_container, pIntent);
			} catch (ClassNotFoundException e) {
				// keep calm and proceed
			}

			views.setOnClickPendingIntent(R.id.imagePlayPause, pPlayPause);
			views.setOnClickPendingIntent(R.id.imageNext, pNext);
			views.setOnClickPendingIntent(R.id.imagePrev, pPrev);

			// Two shades: factor 0.64 for the album background and 0.36 for the three background
			// lines.
			int c = BaseColor.getBackgroundFakeColor(context, 0.64f);
			int ctitle = BaseColor.getBackgroundFakeColor(context, 0.36f);
			views.setInt(R.id.imageAlbum, "setBackgroundColor", c);
			views.setInt(R.id.background_line_0, "setBackgroundColor", ctitle);
			views.setInt(R.id.background_line_1, "setBackgroundColor", ctitle);
			views.setInt(R.id.background_line_2, "setBackgroundColor", ctitle);

			String title = MPInterface.getMediaPlayer(context).getTitle();
			String subTitle = MPInterface.getMediaPlayer(context).getSubtitle();
			// A null or empty text hides its view with GONE instead of showing a blank line.
			if (title != null && !title.isEmpty()) {
				views.setViewVisibility(R.id.title, View.VISIBLE);
				views.setTextViewText(R.id.title, title);
			} else {
				views.setViewVisibility(R.id.title, View.GONE);
			}

			if (subTitle != null && !subTitle.isEmpty()) {
				views.setViewVisibility(R.id.subtitle, View.VISIBLE);
				views.setTextViewText(R.id.subtitle, subTitle);
			} else {
				views.setViewVisibility(R.id.subtitle, View.GONE);
			}

			if (MPInterface.getStatus(context).isPlaying()) {
				views.setImageViewResource(R.id.imagePlayPause, R.drawable.ic_action_av_pause);
			} else {
				views.setImageViewResource(R.id.imagePlayPause, R.drawable.ic_action_av_play);
			}

			// The views are rebuilt from the layout each time, so a null bmp leaves the layout's
			// default album image.
			if (bmp != null) {
				views.setImageViewBitmap(R.id.imageAlbum, bmp);
			}
			appWidgetManager.updateAppWidget(currentWidgetId, views);
		}

	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		// pick the layout that fits the new widget size in cells
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

		int cellWidth = getCellsForSize(minWidth);
		if (cellWidth <= 0) {
			cellWidth = 1;
		}

		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		int cellHeight = getCellsForSize(minHeight);
		if (cellHeight <= 0) {
			cellHeight = 1;
		}

		// Checked in order: at least 4 cells wide and exactly 2 high gives widget_4x2 (so 5x2
		// too); at least 3 wide and 2 or more high gives widget_4x3 (3x2, 4x4); exactly 4x1 gives
		// widget_4x1; anything else, such as 5x1 or 2x2, stays widget_3x1.
		int layoutID = R.layout.widget_3x1;
		if (cellWidth >= 4 && cellHeight == 2) {
			layoutID = R.layout.widget_4x2;
		} else if (cellWidth >= 3 && cellHeight >= 2) {
			layoutID = R.layout.widget_4x3;
		} else if (cellWidth == 4 && cellHeight == 1) {
			layoutID = R.layout.widget_4x1;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Stored before update runs, since update reads the layout back from this key.
		prefs.edit().putInt("widget_" + appWidgetId, layoutID).commit();

		update(context, appWidgetManager, new int[] { appWidgetId });

	}

	@Override
	public void onEnabled(Context context) {
		// is called when the first widget is placed
		super.onEnabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// is called when the widget is deleted
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// is called when all widgets are deleted
		super.onDisabled(context);
	}

	/**
	 * Finds the smallest n from 2 for which 70n - 30 reaches size and returns n - 1, so the result
	 * is at least 1; for example, 110 gives 1, 180 gives 2 and 200 gives 3.
	 */
	private static int getCellsForSize(int size) {
		int n = 2;
		while (70 * n - 30 < size) {
			++n;
		}
		return n - 1;
	}

	/**
	 * Stores the album art for all widgets and broadcasts WIDGET_UPDATE to this provider, whose
	 * onReceive then redraws every widget with the new bitmap.
	 */
	public static void setBitmap(Context context, Bitmap bitmap) {
		Widget.bmp = bitmap;
		Intent i = new Intent(context, Widget.class);
		i.setAction(WIDGET_UPDATE);
		context.sendBroadcast(i);
	}

}
