/*
 * Describes a desktop browser that the remote controls, and turns each control action into a
 * command string for Connection.execute. Subclasses supply title and icon resources, the start
 * name that identifies the browser inside every command, and feature flags that BrowserActivity
 * and FragmentBrowserRemote read to show or hide menu items and controls. Each action method
 * passes its command key through getCommand, giving "browser/<name>?command=<key>", while
 * startBrowser uses the separate "browser/start/<name>" path.
 */
package at.lorvavik.widget.browser;

import at.lorvavik.connection.Connection;

public abstract class AbstractBrowser {
	/**
	 * String resource id that BrowserActivity shows as the action bar title.
	 */
	public abstract int getTitle();

	public abstract int getIcon();

	public abstract String getStartName();

	public abstract boolean hasHome();

	public abstract boolean hasBookmarks();

	public abstract boolean hasFavorites();

	public abstract boolean hasDownloads();

	public abstract boolean hasTabs();

	public abstract boolean hasAddress();

	public abstract boolean hasStartBrowser();

	public abstract boolean hasStartSearchSite();

	/**
	 * Command keys placed after "command=" by getCommand; each action method below sends exactly
	 * one of them.
	 */
	protected static final String BOOKMARKS = "bookmarks";
	protected static final String DOWNLOADS = "downloads";
	protected static final String REFRESH = "refresh";
	protected static final String BACK = "back";
	protected static final String FORWARD = "forward";
	protected static final String STOP = "stop";
	protected static final String PREVTAB = "prevtab";
	protected static final String NEXTTAB = "nexttab";
	protected static final String CLOSETAB = "closetab";
	protected static final String ADDTAB = "addtab";
	protected static final String HOME = "home";
	protected static final String FAV = "fav";
	protected static final String SEARCH = "search";
	protected static final String SEARCH_SITE = "searchsite";
	protected static final String ADDRESS = "address";

	protected static final String ZOOMIN = "zoomin";
	protected static final String ZOOMOUT = "zoomout";

	/**
	 * BrowserActivity compares the intent's "browser" extra against these names, so changing one
	 * changes which extra value selects that browser.
	 */
	protected static final String INTERNET_EXPLORER = "ie";
	protected static final String FIREFOX = "firefox";
	protected static final String CHROME = "chrome";
	protected static final String OPERA = "opera";
	protected static final String DEFAULT = "default";

	private static final String CMD_START = "browser/start/%s";
	private static final String CMD = "browser/%s?command=%s";

	public void prevTab() {
		Connection.execute(getCommand(PREVTAB));
	}
	public void nextTab() {
		Connection.execute(getCommand(NEXTTAB));
	}
	public void closeTab() {
		Connection.execute(getCommand(CLOSETAB));
	}
	public void addTab() {
		Connection.execute(getCommand(ADDTAB));
	}

	public void back() {
		Connection.execute(getCommand(BACK));
	}
	public void forward() {
		Connection.execute(getCommand(FORWARD));
	}

	public void refresh() {
		Connection.execute(getCommand(REFRESH));
	}
	/**
	 * Sends the STOP key, not a key named cancel.
	 */
	public void cancel() {
		Connection.execute(getCommand(STOP));
	}

	public void zoomIn() {
		Connection.execute(getCommand(ZOOMIN));
	}
	public void zoomOut() {
		Connection.execute(getCommand(ZOOMOUT));
	}

	public void favorites() {
		Connection.execute(getCommand(FAV));
	}
	public void bookmarks() {
		Connection.execute(getCommand(BOOKMARKS));
	}
	public void downloads() {
		Connection.execute(getCommand(DOWNLOADS));
	}

	public void home() {
		Connection.execute(getCommand(HOME));
	}

	public void extra() {

	}
	public void search() {
		Connection.execute(getCommand(SEARCH));
	}
	public void searchSite() {
		Connection.execute(getCommand(SEARCH_SITE));
	}

	public void addressbar() {
		Connection.execute(getCommand(ADDRESS));
	}

	/**
	 * For Chrome the command is "browser/start/chrome", which goes through Connection.execute
	 * without getCommand.
	 */
	public void startBrowser() {
		String command = String.format(CMD_START, getStartName());
		Connection.execute(command);
	}

	/**
	 * getStartName is read on every call, so the subclass decides the path, e.g. Opera with
	 * REFRESH gives "browser/opera?command=refresh".
	 */
	public String getCommand(String command) {
		String cmd = String.format(CMD, getStartName(), command);
		return cmd;
	}
}
