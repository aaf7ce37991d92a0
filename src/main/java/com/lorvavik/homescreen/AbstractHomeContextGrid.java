/*
 * Grid variant of the home context, adding two long-click forms that also receive the grid's
 * HomeLocalAdapter, one with the pressed view.
 */
package com.lorvavik.homescreen;

import android.content.Context;
import android.view.View;

import at.lorvavik.homescreen.HomeLocalAdapter;
import at.lorvavik.homescreen.db.HomeItem;

public abstract class AbstractHomeContextGrid extends AbstractHomeContext {

    public abstract void longClick(Context context, HomeItem hi, HomeLocalAdapter adapter);

    public abstract void longClick(Context context, HomeItem hi, HomeLocalAdapter adapter, View v);
}
