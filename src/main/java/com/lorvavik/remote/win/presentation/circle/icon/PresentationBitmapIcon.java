/*
 * Icon that keeps BitmapIcon's label and drawable and, when its command fires, broadcasts its
 * stored action string through PresentationBroadcast.
 */
package com.lorvavik.remote.win.presentation.circle.icon;

import android.content.Context;

import com.lorvavik.mediaplayer.icon.BitmapIcon;
import com.lorvavik.remote.win.presentation.PresentationBroadcast;

public class PresentationBitmapIcon extends BitmapIcon{
  private String cmd = "";
  public PresentationBitmapIcon(String text, int resId,String command) {
    super(text, resId);
    this.cmd = command;
  }
  @Override
  public void sendCommand(Context context) {
    PresentationBroadcast.send(context,cmd);
  }
}
