/*
 * Base for home-screen pages, declaring the refresh, click and long-click hooks that the grid and
 * list fragments call from their views.
 */
package com.lorvavik.homescreen;

import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.view.AbstractInterceptSherlockFragment;

public abstract class AbstractHomeFragment extends AbstractInterceptSherlockFragment {

    protected abstract void refresh();

    protected abstract void click(HomeItem hi, int position);

    protected abstract void longClick(HomeItem hi);

}
