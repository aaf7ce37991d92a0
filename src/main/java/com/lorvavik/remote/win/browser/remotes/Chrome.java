/*
 * Remote whose command paths carry its own identifier; it shows every button, and every menu entry
 * except BOOKMARK.
 */
package com.lorvavik.remote.win.browser.remotes;

import com.lorvavik.remote.win.browser.R;

public class Chrome extends AbstractBrowserRemote {

    @Override
    public int getTitle() {
        return R.string.chrome;
    }

    @Override
    public int getIcon() {
        return R.drawable.home_tile_browser_chrome_small;
    }

    @Override
    public boolean hasFeatureMenu(BrowserFeature feature) {
        return feature != BrowserFeature.BOOKMARK;
    }

    @Override
    public String getBrowserString() {
        return "chrome";
    }
}
