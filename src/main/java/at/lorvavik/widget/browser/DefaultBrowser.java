/*
 * Fallback browser used when the activity is not opened by a view intent or the intent names no
 * known browser. Commands use the path "browser/default"; only home and favorites are offered, so
 * the tab row, address bar and the bookmarks, downloads, start and site-search menu items are
 * hidden.
 */
package at.lorvavik.widget.browser;

import lorvavik.remote.win.lite.R;

public class DefaultBrowser extends AbstractBrowser {

	@Override
	public int getTitle() {
		return R.string.browser_title_default;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_browser_small;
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
		return DEFAULT;
	}

	@Override
	public boolean hasTabs() {
		return false;
	}

	@Override
	public boolean hasAddress() {
		return false;
	}

	@Override
	public boolean hasStartBrowser() {
		return false;
	}

	@Override
	public boolean hasStartSearchSite() {
		return false;
	}

}
