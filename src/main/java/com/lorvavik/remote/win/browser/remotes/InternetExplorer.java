/*
 * Remote showing every button; its menu leaves out bookmarks and downloads. Its title, icon and
 * command identifier come from the overrides below.
 */
package com.lorvavik.remote.win.browser.remotes;

import com.lorvavik.remote.win.browser.R;

public class InternetExplorer extends AbstractBrowserRemote {

    @Override
    public int getTitle() {
        return R.string.internet_explorer;
    }

    @Override
    public int getIcon() {
        return R.drawable.home_tile_browser_internet_explorer_small;
    }

    @Override
    public boolean hasFeatureMenu(BrowserFeature feature) {
        return feature != BrowserFeature.BOOKMARK && feature != BrowserFeature.DOWNLOADS;
    }

    @Override
    public String getBrowserString() {
        return "ie";
    }
}
