/*
 * Holds one custom remote built for a home item: its pages of elements, a list of actions and its
 * text settings. Elements added through addView go to the last page added, so addPage must come
 * before addView. A remote with no pages counts as instant, and executing it runs each stored
 * action in insertion order with this remote. Setting values come from the default shared
 * preferences under per-home-item keys.
 */
package com.lorvavik.remote.win.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.remote.win.custom.elements.Element;
import com.lorvavik.remote.win.custom.elements.Page;

import java.util.ArrayList;
import java.util.List;

public class CustomRemote implements Action {

    private List<Page> pageList = new ArrayList<Page>();
    private List<Action> list = new ArrayList<Action>();
    private List<Setting> settings = new ArrayList<Setting>();

    public HomeItem hi;

    public CustomRemote ( HomeItem hi ) {
        this.hi = hi;
    }

    public void add ( Setting setting ) {
        this.settings.add(setting);
    }

    public boolean hasSetting () {
        return settings.size() > 0;
    }

    public void add ( Action click ) {
        this.list.add(click);
    }

    public List<Action> getClick() {
        return list;
    }

    public boolean isInstant() {
        return getPages() == 0;
    }

    public void addPage () {
        pageList.add(new Page(this));
    }

    public int getPages() {
        return pageList.size();
    }

    /**
     * The remote parameter is not used; each action receives this instance instead.
     */
    public void execute( Context context, CustomRemote remote ) {
        for ( Action action : list ) {
            action.execute ( context, this );
        }
    }

    /**
     * Returns null when no page exists yet, because get(-1) throws and the exception is swallowed.
     */
    public Page getCurrentPage () {
        Page page = null;
        try {
            page = pageList.get(pageList.size() - 1);
        } catch ( Exception e ) {}
        return page;
    }

    public View createPage(int page, Context context) {
        return pageList.get(page).create(context, pageList.get(page));
    }

    /**
     * Relies on getCurrentPage being non-null, so addPage must have been called at least once.
     */
    public void addView(Element button) {
        getCurrentPage().add(button);
    }

    /**
     * Finds the first setting with this id and returns its stored value or its default. An id
     * matching no setting falls through to the fixed string below.
     */
    public String getSettingVal(Context context, String id) {
        for (Setting setting : settings) {
            if (setting.id.equals(id)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                return prefs.getString(getKey(setting), setting.defaultVal);
            }
        }
        return "8655";
    }

    public String getKey(Setting setting) {
        // For example, home id 7 and setting id "a" give "homeid:7;id:a".
        return "homeid:"+hi.getId()+";id:"+setting.id;
    }

    public List<Setting> getSettings() {
        return settings;
    }
}
