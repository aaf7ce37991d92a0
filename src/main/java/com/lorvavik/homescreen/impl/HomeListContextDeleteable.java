/*
 * Extends the list actions with an uninstall entry. Items whose key is 1024 or more get the
 * home_long_all_extra arrays; for example, key 1024 gets the extended menu and key 1023 the plain
 * one. Position 2 then removes the item's image, deletes it from the global table and broadcasts a
 * refresh so the home screen reloads.
 */
package com.lorvavik.homescreen.impl;

import android.content.Context;
import android.view.View;

import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;

import com.lorvavik.homescreen.AbstractHomeContext;
import com.lorvavik.homescreen.AbstractHomeScreen;

public class HomeListContextDeleteable extends HomeListContext {

    @Override
    public void context(Context context, HomeItem hi, View v) {
        if (hi.getKey()>=1024) {
            context(context, hi.getDrawableSmall(context), hi, v, -1, R.array.home_long_all_extra,
                    R.array.home_long_all_extra_icons);
        }else{
            context(context, hi.getDrawableSmall(context), hi, v, -1, R.array.home_long_all,
                    R.array.home_long_all_icons);
        }
    }

    @Override
    public boolean clickContext(Context context, HomeItem hi, int pos) {
        if (pos == 0) {
            pinToHome(context, hi);
        } else if (pos == 1) {
            createShortcut(context, hi);
        } else if (pos==2){
            uninstall(context, hi);            
        }
        return true;
    }
    
    /**
     * The image-removal task is started first and the global delete runs right after it. The
     * refresh is broadcast whether or not the delete succeeded. clickContext ignores the returned
     * result.
     */
    private boolean uninstall(Context context, HomeItem item) {
        new AbstractHomeContext.RemoveImageTask(context).executeSafe(item);
        HomeDBAdapter adapter = new HomeDBAdapter(context);
        boolean remove = adapter.deleteGlobal(item);
        AbstractHomeScreen.refresh(context);
        return remove;
    }

}
