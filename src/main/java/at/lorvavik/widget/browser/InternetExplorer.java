/*
 * Describes Internet Explorer for the remote: its title and icon resources, the name "ie" used in
 * every command path, and feature flags that turn off bookmarks and downloads, so only those two
 * menu items are hidden.
 */
package at.lorvavik.widget.browser;

import lorvavik.remote.win.lite.R;

public class InternetExplorer extends AbstractBrowser {

	@Override
	public int getTitle() {
		return R.string.browser_title_ie;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_browser_ie_small;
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
		return false;
	}

	@Override
	public String getStartName() {
		return INTERNET_EXPLORER;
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
