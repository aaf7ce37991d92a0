/*
 * Announces loading start, end and error as broadcasts with three fixed action strings; each
 * Intent carries only its action and no extras, so receivers must register for these actions.
 */
package com.lorvavik.remote.win.task.fragment.list;

import android.content.Context;
import android.content.Intent;

public class LoadingUtil {
  public static final String LOADING_START = "at.lorvavik.loading.START";
  public static final String LOADING_END = "at.lorvavik.loading.END";
  public static final String LOADING_ERROR = "at.lorvavik.loading.ERROR";

  public static void startLoading(final Context context) {
    context.sendBroadcast(new Intent(LOADING_START));
  }

  public static void stopLoading(final Context context) {
    context.sendBroadcast(new Intent(LOADING_END));
  }

  public static void errorLoading(final Context context) {
    context.sendBroadcast(new Intent(LOADING_ERROR));
  }
}
