/*
 * Grid item actions: a tap launches the item's intent, or in edit mode reorders the adapter to
 * that position. A long press opens the home_context menu and keeps the adapter in a static field
 * so clickContext can start editing later. clickContext maps menu positions 0 to 6 to select
 * image, take photo, remove image, unpin, edit, create shortcut and remove.
 */
package com.lorvavik.homescreen.impl;

import android.content.Context;
import android.view.View;

import at.lorvavik.homescreen.HomeLocalAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;

import com.lorvavik.homescreen.AbstractHomeContext;
import com.lorvavik.homescreen.AbstractHomeContextGrid;

public class HomeGridContext extends AbstractHomeContextGrid {

    /**
     * Static and overwritten on each long press; it is null when the long press came without an
     * adapter, and case 4 then does nothing.
     */
    private static HomeLocalAdapter LOCAL_ADAPTER;

    @Override
    public void click(Context context, HomeItem hi,
            int position) {
            hi.startIntent(context);
    }

    protected void click(Context context, HomeItem hi,
            int position, HomeLocalAdapter adapter) {
        // In edit mode a tap moves the item to that position instead of launching it.
        if (HomeLocalAdapter.isEditMode()) {
            adapter.reorder(position);
        } else {
            click(context, hi, position);
        }
    }

    @Override
    public void longClick(Context context, HomeItem hi) {
        // The overloads chain down to the four-argument version, filling null for a missing
        // adapter or view.
        longClick(context, hi, null);
    }

    @Override
    public void longClick(Context context, HomeItem hi, HomeLocalAdapter localAdapter) {
        longClick(context, hi, localAdapter, null);
    }

    @Override
    public void longClick(Context context, HomeItem hi,
            HomeLocalAdapter localAdapter, View view) {
        LOCAL_ADAPTER = localAdapter;
        context(context, hi, view);
    }
    
    protected void removeImage(Context context, HomeItem item) {
        new AbstractHomeContext.RemoveImageTask(context).executeSafe(item);
    }


    @Override
    public boolean clickContext(Context context, HomeItem hi, int pos) {
        // Positions must follow the order of entries in R.array.home_long; any other value does
        // nothing, and true is returned in every case.
        switch (pos) {
        case 0:
            startSelectImage(context, hi);
            break;
        case 1:
            startTakePhoto(context, hi);
            break;
        case 2:
            removeImage(context, hi);
            break;
        case 3:
            unPin(context, hi);
            break;
        case 4:
            if (LOCAL_ADAPTER != null) {
                LOCAL_ADAPTER.setEditElem(hi);
            }
            break;
        case 5:
            createShortcut(context, hi);
            break;
        case 6:
            remove(context, hi);
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void context(Context context, HomeItem hi, View v) {
        context(context, hi.getDrawableSmall(context), hi, v,
                R.menu.home_context, R.array.home_long, R.array.home_long_icons);
    }
}
