/*
 * Hosts the presentation tutorial fragment in a base activity, sets the action bar title and icon,
 * and routes volume keys. When volume navigation is enabled in PresentationSettings and the active
 * fragment is a PresentationFragment, volume down and volume up call its negative and positive
 * actions and consume the key. Every other key goes first to KeyboardUtil and then to default
 * handling.
 */
package com.lorvavik.remote.win.presentation.circle.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lorvavik.remote.win.presentation.PresentationFragment;
import com.lorvavik.remote.win.presentation.PresentationSettings;
import com.lorvavik.remote.win.presentation.R;
import com.lorvavik.remote.winput.fragment.keyboard.KeyboardUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class PresentationCircleTutorialActivity extends AbstractWINFragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActionBar().setTitle(R.string.tutorial);
    getActionBar().setIcon(R.drawable.ic_launcher_white);
  }
  
  @Override
  public int getLayoutResource() {
    return 0;
  }

  @Override
  public Fragment getFragment() {
    return new FragmentPresentationTutorial();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if(PresentationSettings.isVolumeNav(this)){
      if(activeFragment!=null && activeFragment instanceof PresentationFragment){
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
          ((PresentationFragment)activeFragment).negative(this);
          return true;
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
          ((PresentationFragment)activeFragment).positive(this);
          return true;
        } 
      }
    }
    // Because of short-circuiting, super.onKeyDown runs only when KeyboardUtil returns false.
    return KeyboardUtil.onKeyDown(this, editText, keyCode, event) || super.onKeyDown(keyCode, event);
  }
}
