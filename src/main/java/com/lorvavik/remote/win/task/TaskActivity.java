/*
 * Activity that returns a new TaskMainFragment from getFragment on each call, returns 0 from
 * getLayoutResource and adds nothing to onCreate.
 */
package com.lorvavik.remote.win.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class TaskActivity extends AbstractWINFragmentActivity {

  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public int getLayoutResource() {
    return 0;
  }

  public Fragment getFragment() {
    return new TaskMainFragment();
  }
}
