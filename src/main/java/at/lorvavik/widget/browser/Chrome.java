/*
 * Describes Chrome for the remote: its title and icon resources, the name "chrome" that getCommand
 * and startBrowser place in every command path, and its feature flags, all true except bookmarks,
 * so only the bookmarks menu item stays hidden.
 */
package at.lorvavik.widget.browser;

import lorvavik.remote.win.lite.R;

public class Chrome extends AbstractBrowser {

	@Override
	public int getTitle() {
		return R.string.browser_title_chrome;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_browser_chrome_small;
	}

	@Override
	public boolean hasHome() {
		return true;
	}

	@Override
	public boolean hasFavorites() {
		return true;
	}

	@Override
	public boolean hasBookmarks() {
		return false;
	}

	@Override
	public boolean hasDownloads() {
		return true;
	}

	@Override
	public String getStartName() {
		return CHROME;
	}

	@Override
	public boolean hasTabs() {
		return true;
	}

	@Override
	public boolean hasAddress() {
		return true;
	}

	@Override
	public boolean hasStartBrowser() {
		return true;
	}

	@Override
	public boolean hasStartSearchSite() {
		return true;
	}

}
