/*
 * Hosts an ImageFragment for the viewer remote named in the launching intent and lets the volume
 * keys page through images.
 */
package com.lorvavik.remote.win.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lorvavik.remote.winput.fragment.keyboard.KeyboardUtil;
import com.lorvavik.win.base.AbstractWINFragmentActivity;

public class ImageActivity extends AbstractWINFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResource() {
        // Returns 0, which gives the base activity no layout resource.
        return 0;
    }

    @Override
    public Fragment getFragment() {
        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            if (b != null) {
                // The "img" extra picks the viewer remote; a missing extra or intent falls back to
                // the WPV indicator.
                String ind = b.getString("img", ImageSettings.WPV);
                if (ind != null) {
                    return ImageFragment.getInstance(ind);
                }
            }
        }
        return ImageFragment.getInstance(ImageSettings.WPV);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the volume-navigation preference is on and an ImageFragment is active, volume down
        // goes back and volume up goes forward. Returning true consumes the key so the device
        // volume does not change.
        if (ImageSettings.isVolumeNav(this) && activeFragment != null && activeFragment instanceof ImageFragment) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                ((ImageFragment) activeFragment).negative(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                ((ImageFragment) activeFragment).positive(this);
                return true;
            }
        }
        // Other keys go first to KeyboardUtil with the inherited editText, and only reach the
        // default handling if it does not consume them.
        return KeyboardUtil.onKeyDown(this, editText, keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
