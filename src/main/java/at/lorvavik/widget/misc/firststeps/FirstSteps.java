/*
 * Customises the inherited first-steps screen by setting the action bar icon and title after base
 * creation, and hands the base activity the ServerManagement class through
 * getServerManagmentClass.
 */
package at.lorvavik.widget.misc.firststeps;

import android.os.Bundle;

import at.lorvavik.test.RemoteFirstStepsActivity;
import at.lorvavik.widget.system.server.ServerManagement;

import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.app.ActionBar;

public class FirstSteps extends RemoteFirstStepsActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The base onCreate runs first, so the base activity is set up before its action bar is read
    // and changed.
    super.onCreate(savedInstanceState);
    ActionBar ab = getSupportActionBar();
    ab.setIcon(R.drawable.home_misc_first_steps_small);
    ab.setTitle(R.string.misc_title_firststeps);
  }

  @Override
  protected Class<?> getServerManagmentClass() {
    return ServerManagement.class;
  }

}
