/*
 * Lists the browser actions that subclasses test in hasFeatureButton and hasFeatureMenu to decide
 * which controls appear.
 */
package com.lorvavik.remote.win.browser.remotes;

public enum BrowserFeature {
    //tabs
    TAB_PREV,
    TAB_NEXT,
    TAB_CLOSE,
    TAB_ADD,

    ZOOM_OUT,
    ZOOM_IN,

    ADDRESSBAR,
    SEARCH,

    BACK,
    FORWARD,
    REFRESH,
    CANCEL,

    HOME,
    FAVOURITES,

    SEARCH_SITE,

    START_BROWSER,
    DOWNLOADS,
    BOOKMARK
}
