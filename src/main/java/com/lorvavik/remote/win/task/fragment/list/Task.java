/*
 * Describes one window or launchable entry on the remote computer and sends commands for it over
 * the current server connection. Window commands put the hwnd into a tasks/set, tasks/kill or
 * tasks/switch path, while start URL-encodes the hwnd and sends it to tasks/add. The selected flag
 * and the icon are plain state that the list adapters read.
 */
package com.lorvavik.remote.win.task.fragment.list;

import android.content.Context;

import com.lorvavik.server.util.ServerUtil;

import java.net.URLEncoder;

public class Task {

  /**
   * The matching command method fills each %s with the hwnd as it is, without encoding.
   */
  private static final String FULLSCREEN = "tasks/set/%s?mode=full";
  private static final String MINIMIZE = "tasks/set/%s?mode=min";
  private static final String MAXIMIZE = "tasks/set/%s?mode=max";
  private static final String CLOSE = "tasks/kill/%s";
  private static final String SWITCHTO = "tasks/switch/%s";

  private static final String ADD = "tasks/add/%s";
  /**
   * Fields start as empty strings rather than null, so getHwnd returns null only if a setter was
   * given null.
   */
  private String container = "";
  private String hwnd = "";
  private String name = "";
  private int icon = 0;
  private boolean selected = false;

  public Task() {

  }

  public Task(final String name, final String hwnd, final String container) {
    this.name = name;
    this.hwnd = hwnd;
    this.container = container;
  }

  public String getContainer() {
    return this.container;
  }

  public void setContainer(final String container) {
    this.container = container;
  }

  public String getHwnd() {
    return this.hwnd;
  }

  public void setHwnd(final String hwnd) {
    this.hwnd = hwnd;
  }

  public String getName() {
    return this.name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void switchTo(final Context context) {
    ServerUtil.getConnection(context).execute(String.format(SWITCHTO, getHwnd()));
  }

  public void close(final Context context) {
    ServerUtil.getConnection(context).execute(String.format(CLOSE, getHwnd()));
  }

  public void maximize(final Context context) {
    ServerUtil.getConnection(context).execute(String.format(MAXIMIZE, getHwnd()));
  }

  public void minimize(final Context context) {
    ServerUtil.getConnection(context).execute(String.format(MINIMIZE, getHwnd()));
  }

  public void fullscreen(final Context context) {
    ServerUtil.getConnection(context).execute(String.format(FULLSCREEN, getHwnd()));
  }

  public void setIcon(final int icon) {
    this.icon = icon;
  }

  public int getIcon() {
    return this.icon;
  }

  /**
   * If encoding throws, the raw hwnd is sent instead; TaskCreator entries store the full command
   * text as hwnd, so spaces and backslashes are encoded here.
   */
  public void start(final Context context) {
    String id = getHwnd();
    try {
      id = URLEncoder.encode(id, "UTF-8");
    } catch (Exception ex) {
    }
    ServerUtil.getConnection(context).execute(String.format(ADD, id));
  }

  public void setSelection(final boolean selection) {
    this.selected = selection;
  }

  public boolean isSelected() {
    return this.selected;
  }
}
