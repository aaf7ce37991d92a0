/*
 * List item actions: a tap launches the item's intent, and a long press opens a menu built from
 * the home_long_all arrays with -1 in place of a menu resource. clickContext maps position 0 to
 * pin to home and 1 to create shortcut; other positions do nothing but still report the click as
 * handled.
 */
package com.lorvavik.homescreen.impl;

import android.content.Context;
import android.view.View;

import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;

import com.lorvavik.homescreen.AbstractHomeContext;

public class HomeListContext extends AbstractHomeContext {

    @Override
    public void click(Context context, HomeItem hi,
            int position) {
        hi.startIntent(context);
    }
    
    @Override
    public void longClick(Context context, HomeItem hi) {
        context(context, hi, null);
    }

    @Override
    public boolean clickContext(Context context, HomeItem hi, int pos) {
        if (pos == 0) {
            pinToHome(context, hi);
        } else if (pos == 1) {
            createShortcut(context, hi);
        }
        return true;
    }

    @Override
    public void context(Context context, HomeItem hi, View v) {
        context(context, hi.getDrawableSmall(context), hi, v, -1,
                R.array.home_long_all, R.array.home_long_all_icons);
    }
}
