/*
 * Sends browser-control commands to a connected server as path strings built from a per-subclass
 * identifier and a fixed command word. Subclasses supply a title resource, an icon resource and
 * the identifier. Each action method goes through execute, which formats a command path and hands
 * it to the connection from ServerUtil.getConnection. startBrowser uses a separate start path
 * instead. Actions that lead to typing on the remote side (search, site search, add tab, address
 * bar) then try to bring up keyboard choices on the device, and the two feature checks let
 * subclasses hide buttons or menu entries.
 */
package com.lorvavik.remote.win.browser.remotes;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorvavik.remote.winput.fragment.keyboard.KeyboardUtil;
import com.lorvavik.server.util.ServerUtil;

public abstract class AbstractBrowserRemote {
    private static final String ZOOMOUT = "zoomout";
    private static final String ZOOMIN = "zoomin";
    private static final String SEARCH = "search";
    private static final String BACK = "back";
    private static final String FORWARD = "forward";
    private static final String REFRESH = "refresh";
    /**
     * The word actually sent for cancel is "stop", not the constant's name.
     */
    private static final String CANCEL = "stop";
    private static final String SEARCH_SITE = "searchsite";
    private static final String FAVORITES = "fav";
    /**
     * Start path: the identifier is its only placeholder and it carries no command query.
     */
    private static final String CMD_START = "browser/start/%s";
    /**
     * First placeholder is getBrowserString(), second the command word; with identifier "x",
     * back() sends "browser/x?command=back".
     */
    private static final String CMD = "browser/%s?command=%s";
    private static final String DOWNLOADS = "downloads";
    private static final String BOOKMARKS = "bookmarks";
    private static final String PREVTAB = "prevtab";
    private static final String NEXTTAB = "nexttab";
    private static final String CLOSETAB = "closetab";
    private static final String ADDTAB = "addtab";
    private static final String ADDRESS = "address";
    private static final String HOME = "home";

    abstract public int getTitle();

    abstract public int getIcon();

    /**
     * Identifier placed in both the start path and every command path.
     */
    abstract public String getBrowserString();

    public void zoomIn(Context context) {
        execute(context, ZOOMIN);
    }

    public void zoomOut(Context context) {
        execute(context, ZOOMOUT);
    }

    /**
     * The keyboard is shown only after the command has been handed to the connection.
     */
    public void search(Context context) {
        execute(context, SEARCH);
        showKeyboard(context);
    }

    public void back(Context context) {
        execute(context, BACK);
    }

    public void forward(Context context) {
        execute(context, FORWARD);
    }

    public void refresh(Context context) {
        execute(context, REFRESH);
    }

    public void cancel(Context context) {
        execute(context, CANCEL);
    }

    public void searchSite(Context context) {
        execute(context, SEARCH_SITE);
        showKeyboard(context);
    }

    public void home(Context context) {
        execute(context, HOME);
    }

    public void favourites(Context context) {
        execute(context, FAVORITES);
    }

    public void startBrowser(Context context) {
        String cmd = String.format(CMD_START, getBrowserString());
        ServerUtil.getConnection(context).execute(cmd);
    }

    public void downloads(Context context) {
        execute(context, DOWNLOADS);
    }

    public void bookmarks(Context context) {
        execute(context, BOOKMARKS);
    }

    public void previousTab(Context context) {
        execute(context, PREVTAB);
    }

    public void nextTab(Context context) {
        execute(context, NEXTTAB);
    }

    public void closeTab(Context context) {
        execute(context, CLOSETAB);
    }

    public void addTab(Context context) {
        execute(context, ADDTAB);
        showKeyboard(context);
    }

    public void addressbar(Context context) {
        execute(context, ADDRESS);
        showKeyboard(context);
    }

    /**
     * The command word is inserted as is, without URL encoding.
     */
    public void execute(Context context, String cmd) {
        String url = String.format(CMD, getBrowserString(), cmd);
        ServerUtil.getConnection(context).execute(url);
    }

    /**
     * Both feature checks return true for every feature by default; subclasses override them to
     * hide specific entries.
     */
    public boolean hasFeatureButton(BrowserFeature feature) {
        return true;
    }

    public boolean hasFeatureMenu(BrowserFeature feature) {
        return true;
    }

    /**
     * The Activity cast and view lookup sit inside the try, so a non-Activity context or any
     * failure in KeyboardUtil only prints a stack trace, and the command sent before this call is
     * unaffected. The view with the platform home id is passed to KeyboardUtil together with the
     * input method service.
     */
    private void showKeyboard(final Context context) {
        try {
            View holoView = ((Activity) context).findViewById(android.R.id.home);
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            KeyboardUtil.selectKeyboardAlternatives(context, holoView, inputMethodManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
