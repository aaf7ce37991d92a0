/*
 * Describes Opera for the remote: its title and icon resources, the name "opera" that getCommand
 * and startBrowser put into every command path, and feature flags that are all true, so every menu
 * item and remote control is shown.
 */
package at.lorvavik.widget.browser;

import lorvavik.remote.win.lite.R;

public class Opera extends AbstractBrowser {

	@Override
	public int getTitle() {
		return R.string.browser_title_opera;
	}

	@Override
	public int getIcon() {
		return R.drawable.home_browser_opera_small;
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
		return true;
	}

	@Override
	public boolean hasDownloads() {
		return true;
	}

	@Override
	public String getStartName() {
		return OPERA;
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
