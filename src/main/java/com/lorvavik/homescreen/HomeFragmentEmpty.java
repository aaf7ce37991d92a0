package com.lorvavik.homescreen;

import android.view.MotionEvent;

import at.lorvavik.homescreen.db.HomeItem;

/**
 * A home page with nothing on it (mode EMPTY): nothing to refresh, no items to click.
 */
public class HomeFragmentEmpty extends AbstractHomeFragment {

    @Override
    protected void refresh() {
    }

    @Override
    protected void click(HomeItem hi, int position) {
    }

    @Override
    protected void longClick(HomeItem hi) {
    }

    @Override
    public boolean intercept(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onPageSelected() {
    }

}
