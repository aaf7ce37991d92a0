/*
 * Holds a custom remote's pages, actions and settings, and acts as an Action itself by running
 * each added action in order. Pages are built by calling addPage and then addView, which appends
 * to the most recently added page. Setting values are read from the default shared preferences
 * under keys tied to the home item's id.
 */
package at.lorvavik.widget.market.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.widget.market.remote.elements.Element;
import at.lorvavik.widget.market.remote.elements.Page;

import java.util.ArrayList;
import java.util.List;

public class CustomRemote implements Action {

	private List<Page>		pageList	= new ArrayList<Page>();
	private List<Action>	list		= new ArrayList<Action>();
	private List<Setting>	settings	= new ArrayList<Setting>();
	
	public HomeItem	hi;

	public CustomRemote(HomeItem hi) {
		this.hi = hi;
	}

	public void add(Setting setting) {
		settings.add(setting);
	}
	
	public boolean hasSetting() {
		return settings.size() > 0;
	}

	public void add(Action click) {
		list.add(click);
	}

	public List<Action> getClick() {
		return list;
	}

	public boolean isInstant() {
		return getPages() == 0;
	}

	public void addPage() {
		pageList.add(new Page(this));
	}

	public int getPages() {
		return pageList.size();
	}

	@Override
	public void execute(Context context, CustomRemote remote) {
		for (Action action : list)
			action.execute(context, this);
	}

	public Page getCurrentPage() {
		Page page = null;
		try {
			page = pageList.get(pageList.size() - 1);
		}
		catch (Exception e) {}
		return page;
	}

	public View createPage(int page, Context context) {
		return pageList.get(page).create(context, pageList.get(page));
	}

	/**
	 * Needs at least one earlier addPage call, since getCurrentPage returns null when there are no
	 * pages.
	 */
	public void addView(Element button) {
		getCurrentPage().add(button);
	}

	public String getSettingVal(Context context, String id) {
		for (Setting setting : settings) {
			if (setting.id.equals(id)) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// The first setting with this id wins; an id matching no setting returns the fixed
				// fallback string below.
				return prefs.getString(getKey(setting), setting.defaultVal);
			}
		}

		return "8655";
	}

	public String getKey(Setting setting) {
		// For home item id 3 and setting id ip the key is homeid:3;id:ip, so equal setting ids on
		// different home items are stored apart.
		return "homeid:" + hi.getId() + ";id:" + setting.id;
	}
	
	public List<Setting> getSettings() {
		return settings;
	}
}
