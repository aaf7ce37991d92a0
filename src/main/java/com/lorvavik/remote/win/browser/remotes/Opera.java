/*
 * Keeps the base defaults, so every feature appears both as a button and in the menu; only the
 * title, icon and identifier differ.
 */
package com.lorvavik.remote.win.browser.remotes;

import com.lorvavik.remote.win.browser.R;

public class Opera extends AbstractBrowserRemote {

    @Override
    public int getTitle() {
        return R.string.opera;
    }

    @Override
    public int getIcon() {
        return R.drawable.home_tile_browser_opera_small;
    }

    @Override
    public String getBrowserString() {
        return "opera";
    }
}
