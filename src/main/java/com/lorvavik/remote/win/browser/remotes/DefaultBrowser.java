/*
 * Remote using the identifier "default" in its command paths. It hides the tab buttons and the
 * address bar button. Its menu leaves out site search, starting the browser, downloads and
 * bookmarks.
 */
package com.lorvavik.remote.win.browser.remotes;

import com.lorvavik.remote.win.browser.R;

public class DefaultBrowser extends AbstractBrowserRemote {

    @Override
    public int getTitle() {
        return R.string.default_browser;
    }

    @Override
    public int getIcon() {
        return R.drawable.home_tile_browser_default_small;
    }

    /**
     * True for any feature not listed here, so a new enum value appears as a button unless it is
     * added.
     */
    @Override
    public boolean hasFeatureButton(BrowserFeature feature) {
        return feature != BrowserFeature.TAB_NEXT &&
                feature != BrowserFeature.TAB_PREV &&
                feature != BrowserFeature.TAB_ADD &&
                feature != BrowserFeature.TAB_CLOSE &&
                feature != BrowserFeature.ADDRESSBAR;
    }

    @Override
    public boolean hasFeatureMenu(BrowserFeature feature) {
        return feature != BrowserFeature.SEARCH_SITE &&
                feature != BrowserFeature.START_BROWSER &&
                feature != BrowserFeature.DOWNLOADS &&
                feature != BrowserFeature.BOOKMARK;
    }

    @Override
    public String getBrowserString() {
        return "default";
    }
}
